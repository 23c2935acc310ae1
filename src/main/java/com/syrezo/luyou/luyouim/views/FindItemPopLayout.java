package com.syrezo.luyou.luyouim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.luyouim.R;

public class FindItemPopLayout extends ConstraintLayout implements View.OnClickListener{

    private final static String TAG = "FindItemPopLayout";
    private View groupSelectLL;
    private TextView selectMessageTt;
    private View agreeBtn;
    private View refuseBtn;

    public OnPopClickListener mOnPopClickListener;
    private int xDown , yDown, xMove, yMove;
    private boolean mRefused;

    public FindItemPopLayout(Context context) {
        super(context);
        initView();
    }

    public FindItemPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FindItemPopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(),R.layout.find_group_pop,this);
        groupSelectLL = this.findViewById(R.id.find_group_select_ll);
        selectMessageTt = this.findViewById(R.id.find_group_select_message_tt);
        agreeBtn = this.findViewById(R.id.find_group_agree_btn);
        refuseBtn = this.findViewById(R.id.find_group_refuse_btn);
        agreeBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.find_group_agree_btn) {
            if (mOnPopClickListener != null) {
                mOnPopClickListener.OnAgreePopClick();
            }
        }
        if (vid == R.id.find_group_refuse_btn){
            if (mOnPopClickListener != null) {
                mOnPopClickListener.OnRefusePopClick();
            }
        }
    }

    public interface OnPopClickListener{
        void OnAgreePopClick();
        void OnRefusePopClick();
    }

    public void setButtonVisition(int visition) {
        if ((agreeBtn != null) && (refuseBtn != null)) {
            agreeBtn.setVisibility(visition);
            refuseBtn.setVisibility(visition);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "onTouchEvent: MotionEvent.ACTION_DOWN");
                xDown = x;
                yDown = y;
                xMove = x;
                yMove = y;
                mRefused = false;
                break;
            case MotionEvent.ACTION_UP:
                scrollLeft(groupSelectLL,Math.abs(xMove - xDown),Math.abs(yMove - yDown));
                LogUtils.d(TAG, "onTouchEvent: MotionEvent.ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = x;
                yMove = y;
                int xMove2xDown = xMove - xDown;
                LogUtils.d(TAG, "onTouchEvent: MotionEvent.ACTION_MOVE: "+Math.abs(xMove2xDown));
                scrollLeft(groupSelectLL,Math.abs(xMove - xDown),Math.abs(yMove - yDown));
                break;
        }
        return super.onTouchEvent(event);
    }

    // A horizontal swipe over 50px or a vertical one over 20px dismisses as a refusal
    private void scrollLeft(View view, int dx, int dy) {
        if(!mRefused && (dx > 50 || dy > 20)){
            mRefused = true;
            if (mOnPopClickListener != null) {
                mOnPopClickListener.OnRefusePopClick();
            }
        }
    }

    public void setSelectMessageText(String selectMessageText){
        if (selectMessageTt != null) {
            selectMessageTt.setText(selectMessageText);
        }
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        mOnPopClickListener = onPopClickListener;
    }
}
