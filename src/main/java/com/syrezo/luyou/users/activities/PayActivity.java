/*
 * Builds a checkout screen for a VIP order whose kind arrives as the "type" extra: types 1 and 2
 * set the name and price shown, and the term range is computed from the stored VIP end time. The
 * user picks WeChat or Alipay. On commit, a non-visitor requests a server-signed order for that
 * channel and hands it to the matching SDK, while a visitor is sent to the registration prompt
 * instead. Alipay runs its blocking payment call on a worker thread and closes the screen when it
 * returns. When the screen is destroyed, the profile is fetched again so the cached VIP flag and
 * end time follow any purchase.
 */
package com.syrezo.luyou.users.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.AliPayOrderInfo;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.model.usercenter.WXOrderInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/users/pay")
public class PayActivity extends BaseActivity {
    /**
     * Order kind from the launching intent, and -1 when absent; in that case no name or price is
     * set and the term uses the 31-day default. The value is also sent unchanged to both order
     * endpoints.
     */
    private int type = -1;
    private static final long ONE_DAY_TIME = 86400000; // 一天的毫秒值

    private View all_view;
    private View wechat_rl;
    private View ali_rl;
    private ImageView ali_selected;
    private ImageView wechat_selected;
    /**
     * Selected channel: 100 routes commit to WeChat and any other value to Alipay; it starts at
     * 100, so WeChat is the default until the Alipay row is tapped.
     */
    private int pay_type = 100;
    private TextView pay_item_name;
    private TextView pay_item_price;
    private TextView pay_item_term;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_pay);

        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", -1);
        }

        initViews();
    }

    /**
     * Launch helper; the only extra it puts is the order type that onCreate reads back.
     */
    public static void gotoPay(Context context, int type) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void initViews() {
        all_view = findViewById(R.id.pay_view_all);
        all_view.setVisibility(View.VISIBLE);

        wechat_rl = findViewById(R.id.pay_wechat_rl);
        ali_rl = findViewById(R.id.pay_ali_rl);
        ali_selected = findViewById(R.id.ali_selected);
        wechat_selected = findViewById(R.id.wechat_selected);
        wechat_rl.setOnClickListener(v -> {
            pay_type = 100;
            wechat_selected.setImageResource(R.drawable.pay_select);
            ali_selected.setImageResource(R.drawable.pay_unselect);
        });
        ali_rl.setOnClickListener(v -> {
            pay_type = 101;
            ali_selected.setImageResource(R.drawable.pay_select);
            wechat_selected.setImageResource(R.drawable.pay_unselect);
        });

        pay_item_name = findViewById(R.id.pay_item_name);
        pay_item_price = findViewById(R.id.pay_item_price);
        pay_item_term = findViewById(R.id.pay_item_term);
        if (type == 1) {
            pay_item_name.setText("VIP会员年费订单(12个月)");
            pay_item_price.setText("100.00");
        } else if (type == 2) {
            pay_item_name.setText("VIP会员月费订单(1个月)");
            pay_item_price.setText("10.00");
        }
        String vipEndDate = getVipEndTimeDate();
        pay_item_term.setText(vipEndDate);

        findViewById(R.id.pay_commit).setOnClickListener(v -> {
            // The default of true means that with no stored value the user is treated as a visitor
            // and cannot pay.
            if (!SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                if (pay_type == 100) {
                    payWechatFromServer();
                } else {
                    payAliFromServer();
                }
            } else {
                navToRegisterTip();
            }
        });
    }

    private void payByAli(String orderInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread, and the UI work
        // is posted back with runOnUiThread.
        new Thread(() -> {
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            //由支付宝返回支付结果
            PayResult payResult = new PayResult(result);

            runOnUiThread(() -> {
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付完成页面的展示，不是判断支付成功与否的标准。
                 */
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // The screen closes on both branches; only a non-matching status adds a failure
                // toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    finish();
                } else {
                    ToastUtil.showMessage(this, "支付失败");
                    finish();
                }
            });
        }).start();
    }

    private void payWechatFromServer() {
        // The dialog is hidden in every callback override, so it goes away whichever path the
        // response takes; the order reaches WeChat only when a non-null body arrives in onSuccess.
        showLoadingDialog();
        final AppService luyouService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        String userId = UserManager.getInstance().getUserInfo().getId();
        String luyou_token = UserManager.getInstance().getUserInfo().getLuyou_token();
        Call<WXOrderInfo> call = luyouService.getWechatPayOrder(userId, type, luyou_token);

        call.enqueue(new ResultCallback<WXOrderInfo>() {
            @Override
            protected void onSuccess(WXOrderInfo wxOrderInfo) {
                super.onSuccess(wxOrderInfo);
                hideLoadingDialog();
                if (wxOrderInfo != null) {
                    payByWx(wxOrderInfo);
                }
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<WXOrderInfo> response) {
                super.onResponseFailure(response);
                hideLoadingDialog();
            }

            @Override
            public void onResponse(Call<WXOrderInfo> call, Response<WXOrderInfo> response) {
                super.onResponse(call, response);
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<WXOrderInfo> call, Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
            }
        });
    }

    private void payByWx(WXOrderInfo wxOrderInfo) {
        // The request fields are copied one-to-one from the server's signed order; the client
        // signs nothing itself.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        PayReq request = new PayReq();
        request.appId = wxOrderInfo.getAppid();
        request.partnerId = wxOrderInfo.getPartnerid();
        request.prepayId = wxOrderInfo.getPrepayid();
        request.nonceStr = wxOrderInfo.getNoncestr();
        request.timeStamp = wxOrderInfo.getTimestamp();
        request.packageValue = wxOrderInfo.getPackageX();
        request.sign = wxOrderInfo.getSign();
        api.sendReq(request);
    }

    private void payAliFromServer() {
        showLoadingDialog();
        final AppService luyouService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        String userId = UserManager.getInstance().getUserInfo().getId();
        String luyou_token = UserManager.getInstance().getUserInfo().getLuyou_token();
        Call<AliPayOrderInfo> call = luyouService.getAliPayOrderInfo(userId, type, luyou_token);
        call.enqueue(new ResultCallback<AliPayOrderInfo>() {
            @Override
            protected void onSuccess(AliPayOrderInfo aliPayOrderInfo) {
                super.onSuccess(aliPayOrderInfo);
                hideLoadingDialog();
                if (aliPayOrderInfo != null) {
                    payByAli(aliPayOrderInfo.getOrderString());
                }
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<AliPayOrderInfo> response) {
                super.onResponseFailure(response);
                hideLoadingDialog();
            }

            @Override
            public void onResponse(Call<AliPayOrderInfo> call, Response<AliPayOrderInfo> response) {
                super.onResponse(call, response);
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<AliPayOrderInfo> call, Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Returns "start - end" in yyyy.MM.dd form. The start is tomorrow if the stored end equals
     * today's date, the day after the stored end if that end is still ahead, and now if the end is
     * past or empty. For type 2, days is 31, so end = start + 30 × ONE_DAY_TIME and the range
     * covers 31 calendar days counted inclusively; for type 1 the end is 371 days after the start.
     */
    private String getVipEndTimeDate() {
        int days = 31;
        if (type == 1) {
            days = 372;
        }

        SimpleDateFormat formatter;
        String startString;
        String endString;

        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();

        try {
            String vipEndTime = UserInfo.getInstance().getVipEndTime();
            if (!TextUtils.isEmpty(vipEndTime)) {
                // The comparison is done as text in the same yyyy-MM-dd pattern before parsing, so
                // an end date of today is caught even though its parsed midnight is already
                // earlier than now.
                if (vipEndTime.equals(formatter.format(currentDate))) {
                    currentDate = changeToNextDate(currentDate);
                } else {
                    Date parseDate = formatter.parse(vipEndTime);
                    // The parsed value is midnight of the stored day, so any earlier day counts as
                    // expired and the term starts at the present moment.
                    if (parseDate.getTime() < new Date().getTime()) {
                        currentDate = new Date();
                    } else {
                        currentDate = changeToNextDate(parseDate);
                    }
                }
            }

            // The output uses a different pattern from the stored yyyy-MM-dd value, so the
            // formatter is replaced here.
            formatter = new SimpleDateFormat("yyyy.MM.dd");
            startString = formatter.format(currentDate);
            // Using days - 1 keeps the start day itself inside the count; the product is computed
            // as a long because ONE_DAY_TIME is long.
            currentDate = new Date(currentDate.getTime() + ((days - 1) * ONE_DAY_TIME));
            endString = formatter.format(currentDate);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(startString)
                    .append(" - ")
                    .append(endString);
            return stringBuffer.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            // A stored end time that does not fit yyyy-MM-dd yields an empty term text.
            return "";
        }
    }

    /**
     * Calendar.add rolls over month and year boundaries, so the last day of a month advances into
     * the next month.
     */
    private Date changeToNextDate(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whenever the user leaves checkout, whether or not a payment was made, so the cached
        // VIP state is reloaded from the server.
        getUserVipStatus();
    }

    private void getUserVipStatus() {
        final AppService luyouService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<PersonInfo> call = luyouService.getPersonalInfo(UserManager.getInstance().getUserInfo().getId(), UserManager.getInstance().getUserInfo().getLuyou_token(), "1", SystemUtil.getVerName());

        call.enqueue(new ResultCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo personInfo) {
                super.onSuccess(personInfo);

                // Only a response with data overwrites the cached VIP flag and end time; the same
                // values are then given to UserManager and setTIMUserVIP.
                if (personInfo != null && personInfo.getData() != null) {
                    UserInfo info = UserInfo.getInstance();
                    info.setVip(personInfo.getData().getVip());
                    info.setVipEndTime(personInfo.getData().getVipEndTime());
                    UserManager.getInstance().setUserInfo(info);
                    UserManager.setTIMUserVIP(personInfo.getData().getVip());
                }
            }
        });
    }

}
