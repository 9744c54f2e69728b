/*
 * Forwards each lifecycle step and the back press to ThirdSdkManager's static methods. onCreate
 * first calls init, handing over this activity both as the host and as the ThirSdkDelegate that
 * receives results. Each result callback writes one line under TAG, and the tests read those lines
 * back word for word.
 */
package com.jaltalin.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.jaltalin.thirdsdk.ThirSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;

/** A game's activity: starts the channel SDK and logs each result that comes back. */
public class ExampleActivity extends Activity implements ThirSdkDelegate {

    public static final String TAG = "ExampleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same object is passed as the activity and as the delegate, so every result comes
        // back to the overrides below.
        ThirdSdkManager.init(this, this);
        ThirdSdkManager.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdSdkManager.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdSdkManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdSdkManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdSdkManager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdSdkManager.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdSdkManager.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press does not finish the activity by itself; the tests
        // show it closes only when the exit is confirmed.
        ThirdSdkManager.OnBackProcess();
    }

    @Override
    public void onInitResult(int state) {
        // The tests compare these messages exactly, including the spaces, so changing the format
        // breaks them.
        Log.i(TAG, "onInitResult " + state);
    }

    @Override
    public void onLogoutResult(int state) {
        Log.i(TAG, "onLogoutResult " + state);
    }

    @Override
    public void onLoginResult(int state, String channel, String token) {
        Log.i(TAG, "onLoginResult " + state + " " + channel + " " + token);
    }

    @Override
    public void onADResult(int state, String s) {
        Log.i(TAG, "onADResult " + state + " " + s);
    }
}
