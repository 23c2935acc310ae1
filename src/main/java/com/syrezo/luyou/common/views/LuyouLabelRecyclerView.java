/*
 * A RecyclerView that caps its measured height from a maxHeight attribute and can scroll itself
 * continuously. start drives a CountDownUtil whose ticks move the content by 2 on each axis. A
 * touch down pauses it, and lifting or cancelling the touch resumes it once a countdown has begun.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.utils.CountDownUtil;

public class LuyouLabelRecyclerView extends RecyclerView implements CountDownUtil.CountDownTimerListener {
    //maxheight
    private int mMaxHeight;
    //自动播放相关
    private CountDownUtil mCountDownUtil;
    /**
     * mIsRunning marks an active scroll; mCanRunning is set by the first countdown start and never
     * cleared, so later touch releases keep restarting the scroll.
     */
    private boolean mIsRunning;
    private boolean mCanRunning;

    public LuyouLabelRecyclerView(Context context) {
        this(context,null);
    }

    public LuyouLabelRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LuyouLabelRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context,attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MaxHeightRecyclerView);
            // Falls back to the field's current value, zero, when the attribute is absent;
            // match_parent or wrap_content give negative values, and these leave the height
            // uncapped.
            mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight,mMaxHeight);
            typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive max height becomes an AT_MOST spec, so with 300 px the content measures up to
        // 300 but never beyond; otherwise the parent's spec passes unchanged.
        int newHeightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight,MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, newHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(mIsRunning){
                    stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if(mCanRunning){
                    start();
                }
                break;

        }
        return super.onTouchEvent(e);
    }
    public void start(){
        stop();
        // Stopping first leaves one timer driving the scroll; the Integer.MAX_VALUE total keeps it
        // going indefinitely at a step of 16.
        mCountDownUtil = new CountDownUtil(this,Integer.MAX_VALUE,16);
        mCountDownUtil.start();
    }
    public void stop(){
        mIsRunning = false;
        if(mCountDownUtil != null){
            mCountDownUtil.stop();
        }
        mCountDownUtil = null;
    }

    @Override
    public void onStartCount() {
        mCanRunning = true;
        mIsRunning = true;
    }

    @Override
    public void onCountBySpaceNotify() {
        // Each tick scrolls by 2 in x and y; RecyclerView applies only the axes its layout manager
        // can scroll.
        if(mIsRunning && mCanRunning)
        scrollBy(2,2);
    }

    @Override
    public void onFinishCount() {

    }
}
