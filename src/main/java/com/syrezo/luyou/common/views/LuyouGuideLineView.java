/*
 * Shows a splash banner of ads in a cycling pager, with an optional indicator, a skip button and a
 * countdown, and reports skip, page click, page selection and countdown end to one
 * OnOperClickListener. Layout attributes are read once at construction, and initData then fills
 * the adapter and starts the countdown when the skip button is enabled. The adapter calls back on
 * item click and on image load; these stop the countdown or reveal the skip button. CountDownUtil
 * calls back when time runs out. Pager auto scrolling is driven separately through startAutoScroll
 * and stopAutoScroll.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.adapters.CustomBannerAdapter;
import com.syrezo.luyou.common.utils.CountDownUtil;

import java.util.List;

/**
 * 广告启动视图，包含倒计时，可手动控制暂停/开始
 */
public class LuyouGuideLineView extends RelativeLayout implements View.OnClickListener,CustomBannerAdapter.OnOperListener,CountDownUtil.CountDownTimerListener {
    //View
    private TextView mTvSkip;
    private LuyouCycleViewPager mCycleViewPager;
    private LuyouCyclePagerIndicator mCyclePagerIndicator;
    //adapter
    private CustomBannerAdapter mBannerAdapter;
    //倒计时相关
    private CountDownUtil mCountDownUtil;
    /**
     * Countdown step and total, read from attributes in the same unit; the defaults are a 1000
     * step and a 5 * 1000 total.
     */
    private int mCountDownSpaceTime ;
    private int mCountDownTotalTime;
    //自动滚动相关
    private int mDelayTimeInMills;
    private boolean mNeedAutoScroll;
        //other
    private Context mContext;
    /**
     * Single receiver for every callback; each forwarding path checks it for null, and skip and
     * item clicks stop the countdown only when it is set.
     */
    private OnOperClickListener mOperClickListener;
    private boolean mNeedShowSkip;
    private boolean mNeedShowIndicator;

    public LuyouGuideLineView(Context context) {
        this(context,null);
    }

    public LuyouGuideLineView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LuyouGuideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public void setOperClickListener(OnOperClickListener operClickListener) {
        mOperClickListener = operClickListener;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Fails fast on a null context because inflation and attribute reading both need it.
        if(context == null) throw new NullPointerException("Param illegal, context is null");
            mContext = context;
        // Inflates with attachToRoot true, so the returned view is this layout and the lookups
        // below search inside it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.luyou_guide_line_view,this,true);
            mTvSkip = view.findViewById(R.id.tv_skip);
            mCycleViewPager = view.findViewById(R.id.splash_ad_cycle_pager);
            mCyclePagerIndicator = view.findViewById(R.id.splash_ad_cycle_indicator);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LuyouGuideLineView);
            mNeedShowSkip = typedArray.getBoolean(R.styleable.LuyouGuideLineView_need_show_skip,false);
            mBannerAdapter = new CustomBannerAdapter(mContext,this);
            mCycleViewPager.setAdapter(mBannerAdapter);
            // The interval attribute is given in seconds and multiplied by 1000, so the default 3
            // becomes 3000.
            mCycleViewPager.setInterval(typedArray.getInteger(R.styleable.LuyouGuideLineView_interval,3) * 1000);
            mNeedAutoScroll = typedArray.getBoolean(R.styleable.LuyouGuideLineView_need_auto_scroll,true);
            mDelayTimeInMills = typedArray.getInteger(R.styleable.LuyouGuideLineView_delay_time_seconds,1)  * 1000;
            mCycleViewPager.setNarrowFactor(typedArray.getFloat(R.styleable.LuyouGuideLineView_narrow_factor,1F));
            mCycleViewPager.setPageMargin(typedArray.getInteger(R.styleable.LuyouGuideLineView_page_margin,0));
            mCycleViewPager.setPageMargin(typedArray.getInteger(R.styleable.LuyouGuideLineView_page_margin,0));
            mCountDownTotalTime = typedArray.getInteger(R.styleable.LuyouGuideLineView_count_down_total_time,5 * 1000);
            mCountDownSpaceTime = typedArray.getInteger(R.styleable.LuyouGuideLineView_count_down_space_time,1000);
            mNeedShowIndicator = typedArray.getBoolean(R.styleable.LuyouGuideLineView_need_show_indicator,false);
        boolean  needListenPageChange = typedArray.getBoolean(R.styleable.LuyouGuideLineView_need_listen_page_change,false);
        // The page change listener is added only when the attribute asks for it; otherwise
        // onPageSelected never reaches the listener.
        if(needListenPageChange){
            mCycleViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(null != mOperClickListener){
                        mOperClickListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Recycled after the last read, so the TypedArray must not be touched past this point.
        typedArray.recycle();
    }

    /**
     * The countdown starts only when the skip button is enabled. With one item or none, the
     * indicator is hidden because there is nothing to page through. When skip is off and the
     * indicator is on, the indicator keeps the visibility the layout gives it and is not bound to
     * the pager here.
     */
    public void initData(List<Object> data){
        mBannerAdapter.setData(data);
        if(mNeedShowSkip){
            if(mNeedShowIndicator && data.size() > 1){
                mCyclePagerIndicator.setVisibility(View.VISIBLE);
                mCyclePagerIndicator.setBanner(mCycleViewPager);
            }else {
                mCyclePagerIndicator.setVisibility(View.GONE);
            }
                    start();
        }else if(!mNeedShowIndicator){
            mCyclePagerIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_skip){
                if(mOperClickListener != null){
                    // The countdown is halted before the listener handles the skip.
                    stop();
                    mOperClickListener.onSikpClick();
                }
        }
    }
    /**
     * 轮播图点击监听
     */
    @Override
    public <DataBean> void onItemClick(DataBean bean) {
        if(null != mOperClickListener){
            stop();
            mOperClickListener.onPagerClick(bean);
        }
    }

    @Override
    public void onImgFinishLoaded() {
        // The skip button is shown and given its click handler only after the adapter reports a
        // loaded image, so onClick cannot see the skip view before then.
        if(mNeedShowSkip){
            //图片加载成功后再显示
            mTvSkip.setVisibility(VISIBLE);
            mTvSkip.setOnClickListener(this);
        }else{
             mTvSkip.setVisibility(GONE);
        }
    }

    /**
     * Builds a fresh CountDownUtil from the attribute total and step on each call and starts it,
     * with this view receiving its callbacks.
     */
    public void start(){
            mCountDownUtil = new CountDownUtil(this,mCountDownTotalTime,mCountDownSpaceTime);
            mCountDownUtil.start();
    }

    /**
     * Clears the field even when no countdown exists, so the next start always builds a new one.
     */
    public void stop(){
        if(mCountDownUtil != null){
            mCountDownUtil.stop();
        }
            mCountDownUtil = null;
    }

    @Override
    public void onStartCount() {

    }

    @Override
    public void onCountBySpaceNotify() {
    }
    /**
     * 倒计时结束
     */
    @Override
    public void onFinishCount() {
        // Only the end of the countdown is reported; the start and per-step callbacks above do
        // nothing.
        if(null != mOperClickListener) {
            mOperClickListener.onFinishCountDown();
        }
    }
    /**
     * 轮播开始
     */
    public void startAutoScroll(){
        // Does nothing when auto scroll is disabled by attribute or already running. Otherwise it
        // waits a fixed 1000 ms on the pager's message queue, then starts scrolling with the
        // configured delay, for example 1000 at the default.
        if(mNeedAutoScroll && mCycleViewPager != null && !mCycleViewPager.currIsRunning()){
            mCycleViewPager.postDelayed(()-> mCycleViewPager.startAutoScroll(mDelayTimeInMills),1 * 1000);
        }
    }

    public void stopAutoScroll(){
        if(mCycleViewPager != null){
            mCycleViewPager.stopAutoScroll();
        }
    }

    public void hideSkip(){
    }

    /**
     * Generic in the item type the adapter passes to onItemClick; the view stores the listener
     * raw, so the bean is passed through unchecked.
     */
    public interface OnOperClickListener<DataBean>{
        /**
         * 倒计时结束
         */
        void onFinishCountDown();
        /**
         * 滚动条点击事件
         */
        void onPagerClick(DataBean data);

        void onSikpClick();
        /**
         * 页面选中时候
         */
        void onPageSelected(int position);
    }
}
