package com.syrezo.luyou.luyouim.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Stand-in for the chat's video recording screen: the camera is a device, so this screen has no
 * view of its own. It asks the phone's camera app for a video (MediaStore.ACTION_VIDEO_CAPTURE)
 * and finishes with that app's result code and data (the video's Uri in getData()), or with
 * RESULT_CANCELED when no camera app can record.
 */
public class TCVideoRecordActivity extends Activity {

    private static final int REQUEST_VIDEO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app is already open; its answer comes to onActivityResult.
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
        } catch (ActivityNotFoundException | SecurityException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            setResult(resultCode, data);
            finish();
        }
    }
}
