/*
 * Stand-in for yuzhiqiang's zxing library (com.yzq.zxinglibrary), which is not served here.
 *
 * The scanner's settings, passed to CaptureActivity as the Serializable extra "zxingConfig".
 * Only the settings the app sets; the stand-in scanner (no camera here) has no flash light or
 * album button for them to govern, so it only keeps them.
 */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mShowFlashLight = true;
    private boolean mShowAlbum = true;

    /** Whether the scanner shows a button for the camera's flash light (default true). */
    public void setShowFlashLight(boolean showFlashLight) {
        mShowFlashLight = showFlashLight;
    }

    /** Whether the scanner shows a button to read a code from a picture (default true). */
    public void setShowAlbum(boolean showAlbum) {
        mShowAlbum = showAlbum;
    }
}
