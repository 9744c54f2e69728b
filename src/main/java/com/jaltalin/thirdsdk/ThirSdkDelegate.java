package com.jaltalin.thirdsdk;

public interface ThirSdkDelegate  {
    public static int SUCCESS=0;
    public static int FAIL=1;

    /**
     * 渠道SDK初始化完成后回调
     * @param state 返回参数 SUCCESS为成功、FAIL为失败
     */
    void onInitResult(int state);

    /**
     * 注销成功后回调
     * @param state 返回参数 SUCCESS为成功、FAIL为失败
     */
    void onLogoutResult(int state);

    /**
     * 登录完成后回调
     * @param state 返回参数 SUCCESS为成功、FAIL为失败
     * @param channel 登录用户标识
     * @param token 登录的token值
     */
    void onLoginResult(int state, final String channel, final String token);

    /**
     * 广告结果回调
     * @param state 返回参数 SUCCESS为成功、FAIL为失败
     * @param s 结果信息字符串
     */
    void onADResult(int state, String s);
}
