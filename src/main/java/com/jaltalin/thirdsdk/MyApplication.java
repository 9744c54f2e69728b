/*
 * Minimal Application subclass that adds nothing beyond the default startup.
 */
package com.jaltalin.thirdsdk;

import android.app.Application;

/**
 * @Title: MyApplication
 * @Description: 自定义的application命名为MyApplication
 */

public class MyApplication  extends Application  {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
