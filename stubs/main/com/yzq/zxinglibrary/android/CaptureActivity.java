/*
 * Stand-in for yuzhiqiang's zxing library (com.yzq.zxinglibrary), which is not served here.
 *
 * The real scanner reads codes through the camera, a device absent here, so this activity only
 * stands in for it. A test plays the scanner: it calls setNextScan(text) before the activity
 * starts; the activity then finishes at once with RESULT_OK and the text in the extra
 * "codedContent", as the real one does after a scan. The text is used once. With none set, the
 * activity shows a line saying what it is and, like a scanner left without a scan, finishes with
 * RESULT_CANCELED when backed out of. The "zxingConfig" extra is not used.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    /** The extra holding the scanned text in the result. */
    private static final String EXTRA_CODED_CONTENT = "codedContent";

    private static String sNextScan;

    /**
     * Sets the text that the next CaptureActivity to start returns as scanned, at once;
     * null: none, the next one waits to be backed out of.
     */
    public static synchronized void setNextScan(String text) {
        sNextScan = text;
    }

    private static synchronized String takeNextScan() {
        String text = sNextScan;
        sNextScan = null;
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scanned = takeNextScan();
        if (scanned != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODED_CONTENT, scanned));
            finish();
            return;
        }
        setResult(RESULT_CANCELED);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Stand-in for the QR code scanner: no camera here.");
        setContentView(text);
    }
}
