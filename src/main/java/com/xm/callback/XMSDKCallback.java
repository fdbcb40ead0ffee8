/*
 * Results of init, login, logout and pay sent back to the game, each as a code and a message.
 */
package com.xm.callback;

/**
 * SDK对游戏方的回调
 */
public interface XMSDKCallback {

    void initCallback(int code, String msg);

    void loginCallback(int code, String msg);

    void logoutCallback(int code, String msg);

    void payCallback(int code, String msg);
}
