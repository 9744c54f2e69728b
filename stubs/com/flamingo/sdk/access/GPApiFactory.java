// Stand-in for the game channel SDK, which can't be had here: a game ships the real one.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPApiFactory {

    public static IGPApi getGPApi() {
        return GPApiStandIn.INSTANCE;
    }

    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(getGPApi());
    }
}
