/*
 * Home screen fragment that keeps a scrolling bullet-comment overlay fed with shortened entries
 * from a fixed list of strings. onCreateView inflates the layout, binds the views and schedules
 * initDanmaku one second later. onResume also calls initViews and initDanmaku, and a guard on
 * mCountDownUtil lets only the first of these calls build the overlay. Once the DanmakuView
 * reports it is prepared, it starts playback and the countdown, and each countdown notification
 * picks an entry and adds it as a right-to-left scrolling item. onPause releases the view and
 * drops the context and countdown, so the next onResume rebuilds them.
 */
package com.syrezo.luyou.luyouim.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.utils.CountDownUtil;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.widgets.BackgroundCacheStuffer;

import java.util.HashMap;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 首页，循环滚动展示弹幕
 */
public class BureauHomeFragment extends BaseFragment implements CountDownUtil.CountDownTimerListener {

    private static final String TAG = "BureauHomeFragment";

    private View mView;
    /**
     * Non-null only while an overlay has been built, so initDanmaku uses it as its "already
     * initialised" marker; onPause resets it to null.
     */
    private CountDownUtil mCountDownUtil;

    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private HashMap<Integer, Integer> mMaxLinesPair;
    private HashMap<Integer, Boolean> mOverlappingEnablePair;

    private static final String[] DANMAKUS_LIST = {"我是刘德华，今年23岁，老家在安徽，目前在北京工作，独立、善良、孝顺都是我的优点。比较喜欢有担当，有主见的男生，如果他再有点小幽默就更好了，还有身高不要低于175cm。如果有合适的小哥哥，我么可以聊聊啊~",
            "我是张学友，山东人，现在在上海工作，在异乡漂泊真的很孤独，很想有个人能陪伴我。过完年我就27岁了，性格比较内向，想找一个能读懂我内心的人，哪儿人都可以，年龄不要相差太大，奔着结婚去的，我很真诚，希望你也能够认真真诚。",
            "我是刘嘉玲，年芳27湖南人氏",
            "我是张曼玉，广东妹子，喜欢旅游，性感比较开朗，想找个顾家，宠老婆，又懂浪漫的男朋友，希望在这儿遇到有缘人～",
            "我是王宝强，30岁，北京人，有车有房，想找个漂亮的四川妹子，聊聊看",
            "我是刘昊然，湖北人，在北京工作。今年27 我是你的前女友 也曾拯救过地球 身高刚好169 快来找我复合吧。我不是颜控 喜欢有才华 有爱心 幽默的男生，身高175以上。理想型 李诞 一样的诗人\uD83D\uDC7B",
            "我是宋茜，今年25岁，是来自东北的妹子。平时喜欢美食、看书，想找一个178cm以上，白白净净的男生。",
            "我是杨幂，川妹子，今年23岁~目前在北京打工，做酒店行业的，平时除了工作一个人比较孤单，想找个聊得来的小哥哥，一起回家过年",
            "我是肖战，河北人，目前在北京工作，刚毕业，想找个有稳定工作的男朋友，颜值不必很高，有眼缘就行，但是一定要有责任心，奔着结婚去的，非诚勿扰哈～",
            "我是邓超，江西男孩。今年28岁，在一个公司上班。找一个温柔体贴的女",
            "我是王源，湖南人在广州，找个过圣诞的妹子，最好以后每个圣诞一起过！",
            "我是王一博，26岁，云南，哈哈！是个人就行。",
            "我是刘诗诗，江苏人现居上海，28，171，54。喜欢猥琐的大叔，求勾搭",
            "我是郑爽，今年23岁，老家在安徽，目前在北京工作，独立、善良、孝顺都是我的优点。比较喜欢有担当，有主见的男生，如果他再有点小幽默就更好了，还有身高不要低于175cm。如果有合适的小哥哥，我么可以聊聊啊~",
            "我是迪丽热巴，山东人，现在在上海工作，在异乡漂泊真的很孤独，很想有个人能陪伴我。过完年我就27岁了，性格比较内向，想找一个能读懂我内心的人，哪儿人都可以，年龄不要相差太大，奔着结婚去的，我很真诚，希望你也能够认真真诚。",
            "我是娄艺潇，年芳27湖南人氏",
            "我是赵露思，广东的妹子，喜欢旅游，性感比较开朗，想找个顾家，宠老婆，又东浪漫的男朋有，希望在着遇到有缘人～",
            "我是马天宇，30岁了，北京人，有车有房，想找个漂亮的四川妹子，聊聊看",
            "我是林秋月，湖北人，在北京工作。今年27 我是你的前女友 也曾拯救过地球 身高刚好169 快来找我复合吧。我不是颜控 喜欢有才华 有爱心 幽默的男生，身高175以上。理想型 李诞 一样的诗人\uD83D\uDC7B",
            "我是唐艺昕，今年25岁，是来自东北的妹子。平时喜欢美食、看书，想找一个178cm以上，白白净净的男生。",
            "我是李湘，川妹子今年23岁~目前在北京打工，做酒店行业的，平时除了工作一个人比较孤单，想找个聊得来的小哥哥，一起回家过年",
            "我是谢娜，河北人，目前在北京工作，刚毕业，想找个有稳定工作的男朋友，颜值不必很高，有眼缘就行，但是一定要有责任心，奔着结婚去的，非诚勿扰哈～",
            "我是周立新，江西男孩。今年28岁，在一个公司上班。找一个温柔体贴的女",
            "我是吴凯，湖南人在广州，找个过圣诞的妹子，最好以后每个圣诞一起过！",
            "我是孙阳，26，云南，哈哈！是个人就行。",
            "我是郭健，江苏人现居上海，28，171，54。喜欢可爱的女孩，求勾搭"};

    /**
     * Index into DANMAKUS_LIST of the entry shown last, starting at 0; generateDanmakus reads it
     * to steer the next pick.
     */
    private int mLastIndex = 0;
    /**
     * Set true only in the prepared callback and false in onPause, so generateDanmakus adds
     * nothing before the view is ready or after it has been released.
     */
    private boolean mIsShowingDanmaku;

    @Override
    protected void refreshData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bureau_home_layout, null);

        initViews();

        // The delayed call and the call from onResume can both reach initDanmaku; whichever runs
        // second returns early because mCountDownUtil is already set.
        new Handler(Looper.getMainLooper()).postDelayed(() -> initDanmaku(), 1000);

        return mView;
    }


    /**
     * Also runs on every onResume because onPause nulls mDanmakuView, and the view has to be
     * looked up again from the retained root before initDanmaku can rebuild the overlay.
     */
    private void initViews() {
        if (null == mView) {
            return;
        }

        mDanmakuView = mView.findViewById(R.id.danmaku_view);
        mView.findViewById(R.id.tv_play).setOnClickListener(v -> {
            ToastUtil.showMessage(getActivity(), "马上匹配，敬请期待");
        });
    }

    /**
     * Returns without doing anything if the view is missing or setup has already run. Otherwise it
     * wires the callback, configures the context and calls prepare; playback and the countdown
     * start only later, inside prepared.
     */
    private void initDanmaku() {
        if (mDanmakuView == null || mCountDownUtil != null) {
            return;
        }
        // The fragment is passed in as the listener, so the countdown's periodic notifications
        // arrive in onCountBySpaceNotify.
        mCountDownUtil = new CountDownUtil(this, Integer.MAX_VALUE, 1000);

        mDanmakuView.setCallback(new DrawHandler.Callback() {
            // Runs once the view has finished preparing with the parser and context. The flag is
            // raised before the countdown starts so that the first notification is already allowed
            // to add items.
            @Override
            public void prepared() {
                mIsShowingDanmaku = true;
                mDanmakuView.start();
                mCountDownUtil.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });

        mMaxLinesPair = new HashMap<>();
        mMaxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 9); // 滚动弹幕最大显示9行

        mDanmakuContext = DanmakuContext.create();

        mOverlappingEnablePair = new HashMap<>();
        mOverlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true); // 阻止从左到右滚动弹幕重叠
        mOverlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true); //阻止底部固定弹幕重叠

        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), null)
                .setMaximumLines(mMaxLinesPair)//设置最大显示行数
                .preventOverlapping(mOverlappingEnablePair); //设置是否禁止重叠

        mDanmakuView.enableDanmakuDrawingCache(true);

        // The parser returns an empty collection, so nothing is preloaded and every item on screen
        // comes from addDanmaku.
        mDanmakuView.prepare(new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
    }


    /**
     * Builds one right-to-left scrolling item, styles it and queues it on the view; if the factory
     * returns null, the text is silently dropped.
     */
    private void addDanmaku(String content) {
        final BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        LogUtils.e(TAG, "addDanmaku: " + danmaku + ", " + content);

        if (null != danmaku) {
            danmaku.text = content;
            danmaku.padding = DimenUtils.dp2px(getActivity(), 25f);
            danmaku.textSize = 50f;
            danmaku.isOffset();
            String color = "#FB3637";
            danmaku.textColor = Color.parseColor(color);
            // Stamping the item with the view's current playback time makes it due at once instead
            // of at some earlier or later point on the timeline.
            danmaku.setTime(mDanmakuView.getCurrentTime());
            danmaku.isLive = false;

            mDanmakuView.addDanmaku(danmaku);
        }
    }


    /**
     * Picks an index and shows that entry, shortened, but only while mIsShowingDanmaku is true.
     */
    private void generateDanmakus() {
        Random random = new Random();
        int listSize = DANMAKUS_LIST.length;

        if (mIsShowingDanmaku) {
            // 随机到与上次相同的下标时顺延到下一条，避免重复
            if (mLastIndex == random.nextInt(listSize)) {
                if (mLastIndex == listSize - 1) {
                    mLastIndex = 0;
                } else {
                    mLastIndex += 1;
                }
            } else {
                mLastIndex = random.nextInt(listSize);
            }

            String content = DANMAKUS_LIST[mLastIndex];
            // Entries longer than 8 characters keep their first 8 followed by "...", so a
            // 30-character entry becomes 11 characters on screen; entries of up to 8 characters
            // are shown as they are.
            addDanmaku(content.length() > 8 ? content.substring(0, 8) + "..." : content);
            LogUtils.e(TAG, "generateDanmakus");
        }
    }

    /**
     * Fires on each countdown tick and drives the whole feed of new items.
     */
    @Override
    public void onCountBySpaceNotify() {
        LogUtils.e(TAG, "onCountBySpaceNotify");
        generateDanmakus();
    }

    @Override
    public void onStartCount() {

    }

    @Override
    public void onFinishCount() {

    }

    @Override
    public void onResume() {
        super.onResume();

        initViews();

        initDanmaku();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag is lowered first so that any tick arriving during teardown adds nothing to the
        // view being released.
        mIsShowingDanmaku = false;

        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }

        if (mDanmakuContext != null) {
            mDanmakuContext = null;
        }

        if (mCountDownUtil != null) {
            mCountDownUtil.stop();
            // Clearing this reference reopens the guard in initDanmaku, so the following onResume
            // builds a fresh overlay.
            mCountDownUtil = null;
        }
    }
}
