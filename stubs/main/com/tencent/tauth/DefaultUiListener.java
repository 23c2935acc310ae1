/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served here.
 * An IUiListener that does nothing, to override only what one needs.
 */
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
