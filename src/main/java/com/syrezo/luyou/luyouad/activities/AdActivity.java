/*
 * Hosts a full-screen WebView page. Its URL, title choice and return route come from Intent
 * extras, and it is reached through the "/luyouad/ad" route or the goToAdActivity helpers.
 * onCreate reads the extras first, then builds the title and WebView, starts the load and shows a
 * loading dialog that the WebView client dismisses once the page finishes or fails. Closing goes
 * through finishSelf, which opens the main or login screen before finishing when a matching "from"
 * value was given. The back key walks WebView history before any of that.
 */
package com.syrezo.luyou.luyouad.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouad.R;

@Route(path = "/luyouad/ad")
public class AdActivity extends BaseActivity {

    private WebView webView;
    /**
     * These three are filled only by handleIntent and stay null when the matching extra is absent.
     */
    private String loadUrl = null;
    private String ager = null;
    private String from = null;

    private TemplateTitle title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_ad);
        // handleIntent must run before initViews, which reads ager for the title and loadUrl for
        // the load.
        handleIntent();
        initViews();

        // The dialog is shown after the load has started and is hidden by onPageFinished,
        // onReceivedError or onReceivedSslError.
        showLoadingDialog();
    }

    private void initViews() {
        webView = findViewById(R.id.webView);

        title = findViewById(R.id.ad_title);
        title.setBackListener(v->{
            finishSelf();
        });

        // Each of "0" through "3" selects one fixed title, and any other value leaves whatever
        // title the layout supplies.
        if(ager.equals("0")) {
            title.setTitleText("《用户协议及隐私政策》");
        } else if(ager.equals("1")) {
            title.setTitleText("路友推广");
        } else if("2".equals(ager)) {
            title.setTitleText("活动页面");
        } else if("3".equals(ager)) {
            title.setTitleText("版本更新");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ToastUtil.showMessage(AdActivity.this, description);
                hideLoadingDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() abandons the load on any certificate error rather than proceeding, and
                // the dialog is hidden so it does not stay on screen.
                handler.cancel();
                hideLoadingDialog();
            }
        });
        webView.loadUrl(loadUrl);
    }

    /**
     * This overload puts no "from" extra, so both the back key and the title's back button simply
     * finish the page.
     */
    public static void goToAdActivity(Activity context, String loadUrl, String ager) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("ager", ager);
        context.startActivity(intent);
    }

    /**
     * With from set to "main" or "login", closing the page also opens that screen, while any other
     * non-empty value just finishes.
     */
    public static void goToAdActivity(Activity context, String loadUrl, String ager, String from) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("ager", ager);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void handleIntent() {
        if(getIntent() != null) {
            loadUrl = getIntent().getStringExtra("loadUrl");
            ager = getIntent().getStringExtra("ager");
            from = getIntent().getStringExtra("from");
        }
    }

    private void finishSelf() {
        // An empty or missing from means a plain finish. Otherwise the matching route, if any, is
        // opened first and the activity then finishes in every case.
        if(TextUtils.isEmpty(from)) {
            finish();
        } else {
            if(from.equals("main")) {
                ARouter.getInstance().build("/main/main").navigation();
            } else if(from.equals("login")) {
                ARouter.getInstance().build("/main/login").navigation();
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView. Only with no history left
        // does it close, through default back handling when from is empty or through finishSelf so
        // the caller's screen can be reopened.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            if(TextUtils.isEmpty(from)) {
                super.onBackPressed();
            } else {
                finishSelf();
            }
        }
    }
}
