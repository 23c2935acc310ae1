/*
 * Lets the user choose a yearly or monthly VIP plan and move on to payment. The screen opens with
 * the yearly card highlighted and type set to 1. Tapping a card restyles both cards, swaps the
 * tick marks and sets type. Commit sends visitor-mode users to a registration prompt. Other users
 * go to PayActivity with the chosen type, and this screen then closes.
 */
package com.syrezo.luyou.users.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;

@Route(path = "/users/vippurchase")
public class VipPurchaseActivity extends BaseActivity  {
    private View month;
    private View year;
    private TextView month_tv;
    private TextView year_tv;
    private TextView commit;
    /**
     * @type code = -1 未选择
     * @type code = 1 年费
     * @type code = 2 月费
     */
    private int type=-1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar_color)
                .init();
        setContentView(R.layout.activity_vip_purchase);
        initViews();
    }

    private void  initViews() {
        month = findViewById(R.id.vip_month_view);
        year = findViewById(R.id.vip_year_view);
        month_tv = findViewById(R.id.vip_month);
        year_tv = findViewById(R.id.vip_year);
        commit = findViewById(R.id.vip_commit);
        month.setBackground(getResources().getDrawable(R.drawable.vip_purchase_bg));
        year.setBackground(getResources().getDrawable(R.drawable.vip_purchase_bg_selected));
        month_tv.setTextColor(getResources().getColor(R.color.vip_grey));
        year_tv.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.vip_month_selected_iv).setVisibility(View.INVISIBLE);
        findViewById(R.id.vip_year_selected_iv).setVisibility(View.VISIBLE);
        // Yearly is the default selection, matching the styling applied just above.
        type=1;
        // Selecting monthly gives the month card the selected drawable and white text, moves the
        // tick to it and sets type to 2.
        month.setOnClickListener(view -> {
            month.setBackground(getResources().getDrawable(R.drawable.vip_purchase_bg_selected));
            year.setBackground(getResources().getDrawable(R.drawable.vip_purchase_bg));
            month_tv.setTextColor(getResources().getColor(R.color.white));
            year_tv.setTextColor(getResources().getColor(R.color.vip_grey));
            findViewById(R.id.vip_month_selected_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.vip_year_selected_iv).setVisibility(View.INVISIBLE);
            type=2;
        });
        // Mirrors the month handler and restores the initial yearly state with type 1.
        year.setOnClickListener(view -> {
            month.setBackground(getResources().getDrawable(R.drawable.vip_purchase_bg));
            year.setBackground(getResources().getDrawable(R.drawable.vip_purchase_bg_selected));
            month_tv.setTextColor(getResources().getColor(R.color.vip_grey));
            year_tv.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.vip_month_selected_iv).setVisibility(View.INVISIBLE);
            findViewById(R.id.vip_year_selected_iv).setVisibility(View.VISIBLE);
            type=1;
        });
        commit.setOnClickListener(view -> {
            // The flag defaults to true when the key is absent, so a device with no stored value
            // is treated as a visitor.
            if(SharedPreferencesUtils.getBoolean("sp_visitor_mode",true)){
                navToRegisterTip();
            }else {
                if(type==-1){
                    ToastUtil.showMessage(this,"请选择会员类型");
                }else {
                    // Passes 1 for yearly or 2 for monthly. finish() then closes this screen after
                    // starting payment.
                    PayActivity.gotoPay(this,type);
                    finish();
                }
            }
        });
    }

}
