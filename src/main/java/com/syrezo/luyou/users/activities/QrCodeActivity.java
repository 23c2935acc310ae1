package com.syrezo.luyou.users.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.WriterException;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

@Route(path = "/users/qrcode")
public class QrCodeActivity extends BaseActivity {

    private ImageView qr_iv;
    private TextView nick;
    private ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_qr);
        initViews();
    }

    private void initViews() {
        avatar = findViewById(R.id.my_avatar);
        nick = findViewById(R.id.my_nick);
        // The stored avatar value is appended to a fixed image-host prefix to form the URL Glide
        // loads.
        GlideUtil.loadUrltoImg("http://images.example/" + UserManager.getInstance().getUserInfo().getAvatar(), avatar);
        nick.setText(UserManager.getInstance().getUserInfo().getNickname());

        qr_iv = findViewById(R.id.qr_iv);
        try {
            // Encodes a 400×400 bitmap with no logo. On a WriterException the image view stays
            // empty and only a stack trace is printed.
            qr_iv.setImageBitmap(CodeCreator.createQRCode(
                    "luyou://user_id=" + UserManager.getInstance().getUserInfo().getId(),
                    400,
                    400,
                    null));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
}
