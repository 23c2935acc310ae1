/*
 * Callback that receives a finished recording's status and its wave file path.
 */
package com.syrezo.luyou.sdk.audiotransform;

public interface MediaRecorderListener {

    void onRecorderFinish(int status, String wavePath);
}
