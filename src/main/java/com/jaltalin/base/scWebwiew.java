/*
 * A dialog that fills the screen with a WebView handed in later, loading the URL given at
 * construction. Nothing loads until setWebView is called.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * @Title: scWebwiew
 * @Description: 显示网页的对话框
 */
public class scWebwiew extends Dialog {

    private final String url;

    public scWebwiew(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    //把WebView放入对话框并加载网页
    public void setWebView(WebView webView) {
        setContentView(webView);
        // The size is set after setContentView so the window fills the screen rather than wrapping
        // the web content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(url);
    }
}
