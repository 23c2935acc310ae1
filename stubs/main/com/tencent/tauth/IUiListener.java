/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served here.
 * Hears how a request to QQ ended.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** The request was done; the response is QQ's answer. */
    void onComplete(Object response);

    /** The request failed. */
    void onError(UiError error);

    /** The user gave the request up. */
    void onCancel();

    /** The request goes on, but with a problem, told by the code. */
    void onWarning(int code);
}
