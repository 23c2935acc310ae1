/*
 * Ends an ongoing recording, either by stopping it or by cancelling it.
 */
package com.syrezo.luyou.sdk.audiotransform;

public interface IRecorderOper {

    void stopRecorder();

    void cancelRecorder();
}
