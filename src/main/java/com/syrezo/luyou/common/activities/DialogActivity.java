/*
 * Shows one full-screen confirm dialog whose text and button actions depend on an integer flag
 * sent with the message. navToDialog starts it, onCreate and onNewIntent read the extras into
 * fields, and fixData sets the views for that flag. Each button press then posts an EventBus event
 * for another screen, calls a permission helper, logs out, or closes this dialog and sometimes
 * every activity through ActivityCollector. Flag 16 is the service-agreement case: its bracketed
 * titles open the agreement page, and confirming posts the event SplashActivity listens for.
 */
package com.syrezo.luyou.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.utils.ActivityCollector;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/common/dialog")
public class DialogActivity extends BaseActivity implements View.OnClickListener {

    private TextView content;
    private TextView confirm_btn;
    private TextView cancel_btn;
    private TextView title_logout;
    private LinearLayout confirm_linear;
    private TextView confirm_ok;

    /**
     * Chooses the dialog variant; 0 means no flag was given.
     */
    private int flag;
    private String message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataIntent(getIntent());
        // With neither a message nor a flag there is nothing to show, so it opens the splash route
        // and returns before any layout is set.
        if (TextUtils.isEmpty(message)
                && flag == 0) {
            ARouter.getInstance().build("/main/splash").navigation();
            finish();
            return;
        }
        setContentView(R.layout.dialog_exit_current_account1);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the window fill the screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initViews();
        fixData();
    }

    public static void navToDialog(Context context, int flag, String message) {
        // Returns silently when ActivityCollector reports no context. NEW_TASK lets a context that
        // is not an activity start this screen.
        if (ActivityCollector.getInstance().isNoContext()) {
            return;
        }
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", flag);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    private void initDataIntent(Intent intent) {
        // Only a non-empty extra replaces a field, so an intent carrying flag 0 or no message
        // keeps the current value. For example, flag 16 followed by an intent with only a message
        // keeps flag 16.
        message = TextUtils.isEmpty(intent.getStringExtra("message"))
                ? message : intent.getStringExtra("message");
        flag = intent.getIntExtra("flag", 0) == 0
                ? flag : intent.getIntExtra("flag", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The views already exist here, so only the data is reread and laid out again.
        initDataIntent(intent);
        fixData();
    }

    private void fixData() {
        // Flags 1 and 8 swap the two-button row for the single confirm_ok button; the other
        // handled flags keep the row and change its texts.
        switch (flag) {
            case 1:
            case 8:
                confirm_ok.setVisibility(View.VISIBLE);
                confirm_linear.setVisibility(View.GONE);
                break;
            case 2:
                title_logout.setVisibility(View.VISIBLE);
                confirm_btn.setText("重新登录");
                break;
            case 16:
                title_logout.setVisibility(View.VISIBLE);
                title_logout.setText("服务协议和隐私政策");
                confirm_btn.setText(getResources().getString(R.string.agree));
                cancel_btn.setText(getResources().getString(R.string.not_to_use_now));
                break;
            case 18:
                confirm_btn.setText(getResources().getString(R.string.more_new_version_update));
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                // Falls into default, which only breaks.
                confirm_btn.setText(getResources().getString(R.string.confirm));
            default:
                break;
        }
        // The link runs from the first 《 through the last 》. For "请阅读《服务协议》和《隐私政策》", first is 3
        // and end is 16, so both titles and the 和 between them are one span. An empty message
        // leaves both indexes at 0.
        if (flag == 16) {
            content.setPadding(DimenUtils.dp2px(this, 20), 0, DimenUtils.dp2px(this, 20), 0);
            SpannableStringBuilder sb = new SpannableStringBuilder(message);
            int first = 0;
            int end = 0;
            if (!TextUtils.isEmpty(message)) {
                first = message.indexOf("《");
                end = message.lastIndexOf("》") + 1;
            }
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge later does not join the
            // link.
            sb.setSpan(new TextClick(), first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //设置样式
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            content.setMovementMethod(LinkMovementMethod.getInstance()); //响应点击事件的
            content.setText(sb);
        } else {
            content.setText(message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on flags 2 and 3 closes every tracked activity; on any other flag it closes only
        // this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 2 || flag == 3) {
                ActivityCollector.getInstance().finishAll();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        content = findViewById(R.id.content);
        confirm_btn = findViewById(R.id.confirm_btn);
        cancel_btn = findViewById(R.id.cancel_btn);
        title_logout = findViewById(R.id.title_logout);
        confirm_linear = findViewById(R.id.confirm_linear);
        confirm_ok = findViewById(R.id.confirm_ok);
        cancel_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        confirm_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mIsCurrPageUnvisiable = true;
        if (view.getId() == R.id.confirm_btn) {
            // A flag with no case here, such as 1, leaves the dialog open when confirm is pressed.
            switch (flag) {
                case 13:
                    EventBus.getDefault().post(new EventBusConflag.FixGroupEvent("fixGroupDeleteQuit"));
                    finish();
                    break;
                case 14:
                    EventBus.getDefault().post(new EventBusConflag.FixGroupEvent("fixGroupDismiss"));
                    finish();
                    break;

                // start audio permission
                case 7:
                    applyAudioPermission();
                    finish();
                    break;

                case 9:
                    applyExternalStoragePermission();
                    finish();
                    break;

                case 10:
                    applyLocationPermission();
                    finish();
                    break;

                case 11:
                    applyCameraPermission();
                    finish();
                    break;

                case 2:
                case 3:
                case 4:
                case 6:
                    InitModel.getInstance().initIM();
                    finish();
                    break;
                // Flag 5 resets the sex-mode preference to "0", then takes flag 8's exit path.
                case 5:
                    SharedPreferencesUtils.putString("sp_sex_mode", "0");
                    // fall through
                case 8:
                    // Posts a plain String event, then closes this dialog and every other tracked
                    // activity.
                    EventBus.getDefault().post("FinishSelf");
                    finish();
                    ActivityCollector.getInstance().finishAll();
                    break;
                case 12:
                    logout();
                    break;
                case 15:
                    EventBus.getDefault().post(new EventBusConflag.DeleteFrindEvent());
                    finish();
                    break;
                case 16:
                    // SplashActivity.onMessageEvent handles this event: it records the agreement
                    // and moves on to permissions.
                    EventBus.getDefault().post(new EventBusConflag.UpdateSplashEvent("splashAgreeServerProtocal", ""));
                    finish();
                    break;
                case 18:
                    EventBus.getDefault().post(new EventBusConflag.UpdateVersionEvent());
                    finish();
                    break;
                case 17:
                    EventBus.getDefault().post(new EventBusConflag.DeleteShareEvent(0, 0));
                    finish();
                    break;
            }
        } else if (view.getId() == R.id.confirm_ok
                || view.getId() == R.id.cancel_btn) {
            // On the cancel or OK button, these flags and the next group only close the dialog.
            // Every other flag, including 16 and 2, closes all activities, and flag 1 posts
            // "FinishSelf" first.
            if (flag == 13
                    || flag == 14
                    || flag == 5
                    || flag == 12
                    || flag == 15
                    || flag == 17) {
                finish();
                return;
            }

            if (flag == 7
                    || flag == 9
                    || flag == 10
                    || flag == 11
                    || flag == 18) {
                finish();
                return;
            }
            if (flag == 1) {
                EventBus.getDefault().post("FinishSelf");
            }
            finish();
            ActivityCollector.getInstance().finishAll();
        }
    }

    public void logout() {
        // Login state is cleared before the login route opens with DialogLogout set to 2.
        InitModel.getInstance().logout();
        finish();
        ARouter.getInstance()
                .build("/main/login")
                .withInt("DialogLogout", 2)
                .navigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        content = null;
        confirm_btn = null;
        cancel_btn = null;
        title_logout = null;
        confirm_ok = null;
        confirm_linear = null;
    }

    /**
     * Link on the agreement titles of a flag-16 message; it opens the ad/web route with the
     * agreement address and ager "0".
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            ARouter.getInstance()
                    .build("/luyouad/ad")
                    .withString("loadUrl", "http://app-host.example/api/v1/getAgreement")
                    .withString("ager", "0")
                    .navigation();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Blue text without the default link underline.
            ds.setColor(Color.parseColor("#1b74d1"));
            ds.setUnderlineText(false);
        }
    }

}
