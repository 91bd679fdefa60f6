/*
 * Init reports success, or an error with an AdErrorCode code and its message.
 */
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String msg);
}
