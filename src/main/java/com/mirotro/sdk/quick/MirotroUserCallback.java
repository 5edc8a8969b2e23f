package com.mirotro.sdk.quick;

/**
 * Code 0 means success. msg is plain text for InitCallback and JSON for the other calls made by
 * MirotroUser.
 */
public interface MirotroUserCallback {
    void InitCallback(int code, String msg);

    void ExitCallback(int code, String msg);

    void LoginCallback(int code, String msg);

    void LogoutCallback(int code, String msg);

    void GameTimeOut(int code, String msg);
}
