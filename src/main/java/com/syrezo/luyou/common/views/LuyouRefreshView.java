/*
 * Wraps a RecyclerView inside a SmartRefreshLayout so a screen gets pull-to-refresh and load-more
 * from one view, configured through XML attributes read once at construction. Callers supply the
 * layout manager, decoration and adapter through initRecyclerView, and one listener object that
 * must handle both refresh and load-more events. When the caller reports a finished refresh or
 * load, the tip switches to a done message and the library closes the header or footer after 500
 * ms. A countdown then restores the in-progress text through onFinishCount. Scroll helpers move
 * the list to a position, with or without an offset.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.utils.CountDownUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 带下拉刷新和加载更多的RecyclerView容器
 */

public class LuyouRefreshView extends RelativeLayout implements CountDownUtil.CountDownTimerListener {

    /**
     * Hosts the pull and load gestures; its two enable flags come from the load_more and
     * pull_refresh attributes.
     */
    private SmartRefreshLayout mSwipeRefreshLayout;
    private TextView mTvRefreshTip;//刷新的提示信息
    private TextView mTvLoadMoreTip;//加载更多的提示信息
    /**
     * Empty-state message; setTvNoDataTip switches it between VISIBLE and GONE.
     */
    private TextView mTvNoDataTip;
    /**
     * Progress footer that setLoadingMoreVisiable hides together with the load-more tip.
     */
    private View mProgressFooter;

    private RecyclerView mRecyclerView;

    /**
     * Countdown that restores the tips; it is null when none is running and is replaced on every
     * start, so only one is live at a time.
     */
    private CountDownUtil mCountDownUtil;
    private Context mContext;


    public LuyouRefreshView(Context context) {
        this(context, null);
    }

    public LuyouRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuyouRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * Runs from the three-argument constructor, which the two shorter constructors also reach.
     * attrs may be null, and then every attribute read below falls back to its default.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (context == null) {
            throw new NullPointerException("Param illegal, context is null");
        }
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with attachToRoot true adds the layout's views under this RelativeLayout and
        // returns this view itself, so the lookups below search its own children.
        View rootView = layoutInflater.inflate(R.layout.luyou_fresh_view, this, true);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swip_freshlayout);
        mTvRefreshTip = rootView.findViewById(R.id.tv_refresh_tip);
        mRecyclerView = rootView.findViewById(R.id.data_list);
        mTvLoadMoreTip = rootView.findViewById(R.id.tv_loadmore_tip);
        mTvNoDataTip = rootView.findViewById(R.id.tv_no_data_tip);
        mProgressFooter = rootView.findViewById(R.id.progress_loading_dialog_footer);
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();

        // Turning off change animations stops notifyItemChanged from cross-fading the old and new
        // item views.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LuyouRefreshView);
        // Defaults: load_more and pull_refresh are true, has_fixed_size and
        // supports_change_animation are false.
        mSwipeRefreshLayout.setEnableLoadMore(typedArray.getBoolean(R.styleable.LuyouRefreshView_load_more, true));
        mSwipeRefreshLayout.setEnableRefresh(typedArray.getBoolean(R.styleable.LuyouRefreshView_pull_refresh, true));
        View headFrameView = rootView.findViewById(R.id.rl_header_refresh);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headFrameView.getLayoutParams();
        // The header frame's top margin comes from header_refresh_margin_top, or else from the
        // dp_m_5 dimension resource. The params are set again so the new margin applies on the
        // next layout.
        layoutParams.topMargin = typedArray.getDimensionPixelSize(R.styleable.LuyouRefreshView_header_refresh_margin_top,
                getResources().getDimensionPixelSize(R.dimen.dp_m_5));
        headFrameView.setLayoutParams(layoutParams);
        //adapter更新是否增加动效
        boolean supportsChangeAnimation = typedArray.getBoolean(R.styleable.LuyouRefreshView_supports_change_animation, false);
        ((DefaultItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimation);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimation);
        // Setting the animator to null drops every item animation, not only change animations.
        // Adds, removes and moves therefore also happen without animation when the attribute is
        // false or absent.
        if (!supportsChangeAnimation) {
            /**
             * 用于关闭change动画
             */
            mRecyclerView.getItemAnimator().setChangeDuration(0);
            mRecyclerView.setItemAnimator(null);
        }
        mRecyclerView.setHasFixedSize(typedArray.getBoolean(R.styleable.LuyouRefreshView_has_fixed_size, false));
        // Must come after the last attribute read, because a recycled TypedArray may not be used
        // again.
        typedArray.recycle();
    }

    public void setEnableRefresh(boolean isEnableRefresh) {
        mSwipeRefreshLayout.setEnableRefresh(isEnableRefresh);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setDataGottenListener(Object listener) {
        // The same object is cast to both listener types, so it must implement OnRefreshListener
        // and OnLoadMoreListener, or a ClassCastException is thrown here.
        mSwipeRefreshLayout.setOnRefreshListener((OnRefreshListener) listener);
        mSwipeRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) listener);
    }

    /**
     * 初始化RecyclerView
     *
     * @param layoutManager
     * @param itemDecoration
     * @param adapter
     * @param isModifyOrder  是否修改顺序
     */
    public void initRecyclerView(final RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration,
                                 RecyclerView.Adapter adapter, boolean isModifyOrder) {
        mRecyclerView.setLayoutManager(layoutManager);

        // Only a StaggeredGridLayoutManager gets the scroll listener, and only when isModifyOrder
        // is true; any other manager is used unchanged.
        if(isModifyOrder && layoutManager instanceof StaggeredGridLayoutManager) {//GridLayoutManager不用设置

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // One slot per span (at least the two read below)
                    int[] firstVisibleItems = new int[Math.max(2, ((StaggeredGridLayoutManager) layoutManager).getSpanCount())];

                    ((StaggeredGridLayoutManager)layoutManager)
                            .findFirstCompletelyVisibleItemPositions(firstVisibleItems);

                    // When scrolling has stopped and position 1 is the first fully visible item in
                    // span 0 or span 1, the manager drops its cached span choices and lays the
                    // items out again. With a single span, slot 1 keeps its initial 0, so only
                    // slot 0 can match.
                    if((1 == firstVisibleItems[0] || 1 == firstVisibleItems[1])
                            && RecyclerView.SCROLL_STATE_IDLE == newState) {//new state idle 0   1，2

                        ((StaggeredGridLayoutManager)layoutManager).invalidateSpanAssignments();//强迫其更新spanCount

                    }
                }
            });

        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // A null decoration is skipped. Each call with a non-null one adds another decoration
        // rather than replacing the earlier ones.
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * 重置刷新基本提示信息  "正在刷新"
     */
    public void reSetRefreshTip() {
        mTvRefreshTip.setText("正在刷新");
    }

    /**
     * 重置加载基本提示信息  "正在加载"
     */
    public void reSetLoadMoreTip() {
        mTvLoadMoreTip.setText("正在加载");
    }

    /**
     * The text is only replaced when showing; hiding leaves the old text in place.
     */
    public void setTvNoDataTip(boolean isShow, String tip) {
        mTvNoDataTip.setVisibility(isShow ? VISIBLE : GONE);
        if (isShow) {
            mTvNoDataTip.setText(tip);
        }
    }

    /**
     * 完成刷新动画
     */
    public void finishRefresh() {
        // Restarting the countdown first means a later onFinishCount will put the tip back to the
        // in-progress text for the next pull.
        start();
        mTvRefreshTip.setText("刷新完成");
        // The 500 is a delay in milliseconds before the header closes, so the done text stays
        // visible while it retracts.
        mSwipeRefreshLayout.finishRefresh(500);
    }


    /**
     * 完成加载动画
     */
    public void finishLoadMore() {
        start();
        mTvLoadMoreTip.setText("加载完成");
        mSwipeRefreshLayout.finishLoadMore(500);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Stopping any earlier countdown keeps two timers from resetting the tips at different
        // moments when finish calls arrive close together.
        stop();
        mCountDownUtil = new CountDownUtil(this, 600, 600);
        mCountDownUtil.start();
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        if (null != mCountDownUtil) {
            mCountDownUtil.stop();
        }
        mCountDownUtil = null;
    }

    /**
     * 更新倒计时完成之后的文本信息
     */
    @Override
    public void onFinishCount() {
        // Both tips are reset whichever action finished, because one countdown serves refresh and
        // load-more alike.
        reSetRefreshTip();
        reSetLoadMoreTip();
    }

    @Override
    public void onCountBySpaceNotify() {

    }

    @Override
    public void onStartCount() {

    }

    /**
     * 移动到指定位置
     *
     * @param index
     */
    public void setSmoothScrollToPosition(int index) {
        // Position 0 and negative indices are ignored. Other indices jump straight there with
        // scrollToPosition.
        if (index > 0) {
            mRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * 隐藏加载更多要显示的信息
     *
     * @param visiable View.Gone ,View.Visiable, View.Invisiable
     */
    public void setLoadingMoreVisiable(int visiable) {
        mProgressFooter.setVisibility(View.GONE);
        mTvLoadMoreTip.setVisibility(View.GONE);
    }

    /**
     * 滚动到指定位置，并使item从底部开始堆叠显示
     *
     * @param layoutManager
     * @param index
     */
    public void setMoveToPosition(LinearLayoutManager layoutManager, int index) {
        // Offset 0 puts the item's start at the list's start edge; stacking from the end is then
        // turned on for later layouts.
        layoutManager.scrollToPositionWithOffset(index, 0);
        layoutManager.setStackFromEnd(true);
    }

    /**
     * 滚动到特定位置
     *
     * @param position
     */
    public void scrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        // A LinearLayoutManager, which includes its GridLayoutManager subclass, scrolls with
        // offset -500, placing the item's start 500 px before the start edge. Other managers only
        // bring the item into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, -500);//带偏移量滚动到该位置
        } else {
            layoutManager.scrollToPosition(position);
        }
    }
}
