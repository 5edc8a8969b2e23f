package com.mirotro.sdk.quick;

/**
 * 网络请求后返回结果
 */
interface MirotroHttpListener {

    /**
     * 收到请求结果时回调
     */
    void OnResponse(MirotroResponse response);
}
