/*
 * Fetches the app download link from AppService and shows it as a 400 by 400 QR code. The response
 * body is parsed as JSON and the url is read from its data object. Any read, parse or encoding
 * failure is only printed, which leaves the image view unchanged.
 */
package com.syrezo.luyou.users.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.users.R;

import com.google.zxing.WriterException;
import com.yzq.zxinglibrary.encode.CodeCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 下载应用
 */
@Route(path = "/users/downloadapp")
public class DownLoadAppActivity extends BaseActivity {

    private ImageView qr_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load_app);

        qr_iv = findViewById(R.id.qr_iv);
        // The request runs asynchronously through enqueue, so qr_iv must be assigned before it
        // because the callback writes to it.
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        service.getDownLoadUrl().enqueue(new ResultCallback<ResponseBody>() {
            @Override
            protected void onSuccess(ResponseBody data) {
                super.onSuccess(data);
                // The download link, as a QR code to scan
                try {
                    // Expects a body shaped like {"data":{"url":...}}; a missing key throws
                    // JSONException, which the catch below handles.
                    String url = new JSONObject(data.string()).getJSONObject("data").getString("url");
                    qr_iv.setImageBitmap(CodeCreator.createQRCode(url, 400, 400, null));
                } catch (IOException | JSONException | WriterException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
