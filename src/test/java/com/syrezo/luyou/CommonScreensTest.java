/*
 * Drives the app's shared screens through Robolectric against a local LuyouServer started once for
 * the class. Each test begins from a fresh first start via SplashTest.firstStart and pushes one
 * screen with an AppDriver. It then acts on that screen by label or view id and checks the screen
 * stack, the result the screen hands back, its toast, or the state of the shadowed video view. The
 * picture helper writes a real PNG for the preview and view screens to load.
 */
package com.syrezo.luyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.VideoView;

import com.syrezo.luyou.activities.LoginActivity;
import com.syrezo.luyou.activities.SplashActivity;
import com.syrezo.luyou.common.activities.ImagePreviewActivity;
import com.syrezo.luyou.common.activities.ImageViewActivity;
import com.syrezo.luyou.common.activities.LuyouVideoPlayActivity;
import com.syrezo.luyou.common.activities.RegisterTipActivity;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.server.LuyouServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The screens of the common layer: the register prompt, the image preview and view, the video
 * player.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    /**
     * Runs once before any test, so every screen that calls the server finds it listening.
     */
    @BeforeClass
    public static void startServer() throws IOException {
        LuyouServer.start();
    }

    /**
     * Writes a 40 by 30 ARGB_8888 bitmap as a PNG at quality 100 to the path, replacing any file
     * there, and returns it; try-with-resources closes the stream even if compress throws.
     */
    private static File picture(String path) throws IOException {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void theRegisterPromptOpensLoginAndATapOutsideClosesIt() {
        AppDriver driver = SplashTest.firstStart();
        ((BaseActivity) driver.top()).navToRegisterTip();
        driver.settle();
        assertTrue(driver.top() instanceof RegisterTipActivity);

        // Tapping the prompt's sign-in label pushes the login screen over the prompt.
        driver.click("注册 / 登录");
        assertTrue(driver.top() instanceof LoginActivity);
        // Leaving the sign-in screen without signing in closes the prompt too.
        driver.back();
        assertFalse(driver.isOpen(RegisterTipActivity.class));

        ((BaseActivity) driver.top()).navToRegisterTip();
        driver.settle();
        // A tap on the root layout, outside the prompt's own content, finishes the prompt without
        // opening login.
        driver.click(R.id.root_relative_layout);
        assertFalse(driver.isOpen(RegisterTipActivity.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real: a file that is none gives none
    public void theImagePreviewSendsBackThePathAndTheOriginalBox() throws IOException {
        AppDriver driver = SplashTest.firstStart();
        File file = picture(driver.app.getCacheDir() + "/preview.png");
        Activity preview = driver.startFromTop(new Intent(driver.app, ImagePreviewActivity.class).putExtra("path", file.getPath()));

        // Builds the size label the preview is expected to show: under 1024 bytes it is whole
        // bytes with B, otherwise integer kilobytes with K. So 900 bytes reads 900B and 1500 bytes
        // reads 1K, since 1500 / 1024 is 1.
        String size = file.length() < 1024 ? file.length() + "B" : file.length() / 1024 + "K";
        assertTrue(driver.describe(), driver.describe().contains("原图(" + size + ")"));
        // Ticking the isOri box before sending must come back as true in the result intent.
        driver.click(R.id.isOri);
        driver.click("发送");

        // The preview finishes with RESULT_OK and hands back the same path it was started with.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals(file.getPath(), shadowOf(preview).getResultIntent().getStringExtra("path"));
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("isOri", false));

        // A file that is not a picture: the screen says it cannot load it.
        File note = new File(driver.app.getCacheDir(), "note.png");
        // Text bytes under a .png name fail to decode, which only happens because the native
        // graphics mode decodes for real.
        java.nio.file.Files.write(note.toPath(), "不是图片".getBytes());
        driver.startFromTop(new Intent(driver.app, ImagePreviewActivity.class).putExtra("path", note.getPath()));
        assertEquals(driver.app.getString(R.string.chat_image_preview_load_err), driver.newToast());
    }

    @Test
    public void theImageViewShowsTheCachedPictureUntilTapped() throws IOException {
        AppDriver driver = SplashTest.firstStart();
        // The view screen is given only a file name, so the picture must sit where
        // FileUtil.getCacheFilePath puts it.
        picture(FileUtil.getCacheFilePath("cached.png"));
        driver.startFromTop(new Intent(driver.app, ImageViewActivity.class).putExtra("filename", "cached.png"));
        assertTrue(driver.top() instanceof ImageViewActivity);

        // A tap anywhere on the root closes the screen and leaves the splash screen on top.
        driver.click(R.id.root);
        assertTrue(driver.top() instanceof SplashActivity);
    }

    @Test
    public void theVideoPlaysStopsWhenLeftAndReplays() {
        AppDriver driver = SplashTest.firstStart();
        driver.startFromTop(new Intent(driver.app, LuyouVideoPlayActivity.class).putExtra("video_path", "/sdcard/drive.mp4"));
        // The shadow records the path set on the view and the last play state the activity asked
        // for.
        ShadowVideoView video = shadowOf((VideoView) driver.top().findViewById(R.id.video_view));
        assertEquals("/sdcard/drive.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A screen over the player in part (the register prompt) pauses it; back, it still plays.
        ((BaseActivity) driver.top()).navToRegisterTip();
        driver.settle();
        driver.back();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Calling the completion listener directly ends playback as reaching the end would; the
        // replay button must then be visible.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.iv_play).getVisibility());
        driver.click(R.id.iv_play);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.INVISIBLE, driver.top().findViewById(R.id.iv_play).getVisibility());

        // The back button stops playback before the screen finishes, returning to the splash
        // screen.
        driver.click(R.id.iv_back);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(driver.top() instanceof SplashActivity);
    }
}
