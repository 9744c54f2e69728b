// Stand-in for the game channel SDK, which can't be had here: a game ships the real one.
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
