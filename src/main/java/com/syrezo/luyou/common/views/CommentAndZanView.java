/*
 * A custom RelativeLayout that inflates a comment input bar whose right-hand button acts either as
 * a send button or as a like button with a count. The current mode lives in mCurrentShowState,
 * which text changes, focus and keyboard reports from the host can switch. refreshUI then redraws
 * the button from that mode plus the cached text, like icon and count. Touches and button clicks
 * first pass a visitor-mode check stored in shared preferences, and actions are forwarded to an
 * OnCommentChangedListener; without a listener, clicking the button does nothing.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;

/**
 * 评论输入框，空闲时可切换为点赞按钮
 */
public class CommentAndZanView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnTouchListener {

    /**
     * Button modes; the integer XML attribute show_state_comment_or_zan is compared against these
     * two values.
     */
    private static final int SHOW_STATE_COMMENT = 0;
    private static final int SHOW_STATE_ZAN = 1;
    private View mRootView;
    private LuyouEditText mEtInputComment;
    private View mViewSendCommentOrZan;
    private ImageView mIvZan;
    private TextView mTvSendCommentOrZanNumText;
    /**
     * Mode read from XML, restored when the keyboard hides while no text is entered.
     */
    private int mOriginalShowState;
    private int mCurrentShowState;
    private Context mContext;
    private OnCommentChangedListener mCommentChangedListener;
    /**
     * Only records what the host reports through setSoftInputShowing; the view never detects the
     * keyboard itself.
     */
    private boolean mSoftInputShowing = true;
    /**
     * Null until the first text change and set back to null by clearCommentText.
     */
    private String mCommentText;
    @DrawableRes
    private int mZanResId;
    private int mZanNum;

    public CommentAndZanView(Context context) {this(context, null);}

    public CommentAndZanView(Context context, AttributeSet attrs) {this(context, attrs, 0);}

    public CommentAndZanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Fails before inflation, so a null context never reaches the inflater.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null) {throw new NullPointerException("Param illegal, context is null");}
        this.mContext = context;

        initView(context, attrs);
        initAction();
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, so mRootView refers to this
        // layout.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.comment_and_zan_layout, this, true);
        mEtInputComment = mRootView.findViewById(R.id.et_input_comment);
        mEtInputComment.setOnFocusChangeListener(this);
        mEtInputComment.setOnEditorActionListener(this);
        mEtInputComment.setOnTouchListener(this);
        mEtInputComment.setWordCountLimit(2000);
        // The text watcher is attached later in initAction, so clearing the text here fires no
        // callbacks.
        mEtInputComment.setText("");
        mViewSendCommentOrZan = mRootView.findViewById(R.id.view_send_comment_or_zan);
        mViewSendCommentOrZan.setOnClickListener(this);
        mIvZan = mRootView.findViewById(R.id.iv_zan);
        mTvSendCommentOrZanNumText = mRootView.findViewById(R.id.tv_send_comment_or_zan_num);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommentAndZanView);
        mEtInputComment.setHint(array.getString(R.styleable.CommentAndZanView_edit_hint_text));
        // Falls back to comment mode when the attribute is absent.
        mCurrentShowState = mOriginalShowState = array.getInteger(R.styleable.CommentAndZanView_show_state_comment_or_zan, SHOW_STATE_COMMENT);
        // Only like mode changes the initial look; comment mode keeps the layout's defaults.
        if (mCurrentShowState == SHOW_STATE_ZAN) {
            mViewSendCommentOrZan.setBackground(getResources().getDrawable(R.drawable.edit_input_comment_enable_bg));
            mIvZan.setVisibility(VISIBLE);
        }
        array.recycle();
    }

    public void setRootViewBgColor(int colorId) {mRootView.setBackgroundColor(colorId);}

    public void setCommentChangedListener(OnCommentChangedListener commentChangedListener) {this.mCommentChangedListener = commentChangedListener;}

    /**
     * A visible keyboard forces comment mode; a hidden one with empty text restores the XML mode
     * and the default hint, while existing text keeps the current mode.
     */
    public void setSoftInputShowing(boolean softInputShowing) {
        this.mSoftInputShowing = softInputShowing;
        if (softInputShowing) {
            mCurrentShowState = SHOW_STATE_COMMENT;
        } else {
            if (TextUtils.isEmpty(mCommentText)) {
                mCurrentShowState = mOriginalShowState;
                setHintText(null, mContext.getResources().getString(R.string.edit_input_comment_tip));
            }
        }
        refreshUI();
    }

    public boolean isSoftInputShowing() {
        return mSoftInputShowing;
    }

    /**
     * prefix, when non-empty, is a format string that receives hint as its argument; any typed
     * text is cleared first and mCommentText ends as null.
     */
    public void setHintText(String prefix, String hint) {
        clearCommentText();
        if (mEtInputComment != null) {
            if (!TextUtils.isEmpty(prefix)) {
                mEtInputComment.setHint(String.format(prefix, hint));
            } else {
                mEtInputComment.setHint(hint);
            }
        }
    }

    public EditText getEtInputComment() {
        return mEtInputComment;
    }

    public void clearCommentText() {
        mEtInputComment.setText("");
        mCommentText = null;
    }

    /**
     * Null or whitespace-only text yields "", otherwise the untrimmed text is returned.
     */
    public String getCommentText() {
        if (mCommentText != null && !TextUtils.isEmpty(mCommentText.trim())) {
            return mCommentText;
        }
        return "";
    }

    /**
     * Hides the like icon and shows the send label; background, label color and clickability all
     * follow canSend.
     */
    public void setSendText(boolean canSend) {
        if (mViewSendCommentOrZan != null && mTvSendCommentOrZanNumText != null) {
            mIvZan.setVisibility(GONE);
            mViewSendCommentOrZan.setBackground(getResources().getDrawable(canSend ? R.drawable.edit_input_comment_enable_bg : R.drawable.edit_input_comment_disable_bg));
            mTvSendCommentOrZanNumText.setVisibility(VISIBLE);
            mTvSendCommentOrZanNumText.setTextColor(getResources().getColor(canSend ? R.color.white : R.color.comment_reply_zan_num));
            mTvSendCommentOrZanNumText.setText(mContext.getString(R.string.edit_input_comment_send_text));
            mViewSendCommentOrZan.setClickable(canSend);
        }
    }

    public void setIvZan(int resId) {
        mZanResId = resId;
        if (mIvZan != null) {
            mIvZan.setVisibility(VISIBLE);
            mIvZan.setImageResource(resId);
        }
    }

    /**
     * Taken from the icon on first use and then changed in place on every call.
     */
    private LinearLayout.LayoutParams params;

    public LinearLayout.LayoutParams getParams(boolean hasNumText) {
        if (params == null) {
            params = (LinearLayout.LayoutParams) mIvZan.getLayoutParams();
        }

        // The right margin is dp_8 only when a count follows the icon, otherwise 0.
        params.setMargins(0, 0, hasNumText ? getResources().getDimensionPixelSize(R.dimen.dp_8) : 0, 0);
        return params;
    }

    /**
     * Zero or negative counts hide the number text entirely.
     */
    public void setZanNum(int zanNum) {
        mZanNum = zanNum;
        if (mTvSendCommentOrZanNumText != null) {
            if (zanNum > 0) {
                mTvSendCommentOrZanNumText.setVisibility(VISIBLE);
                mTvSendCommentOrZanNumText.setTextColor(getResources().getColor(R.color.comment_reply_zan_num));
                mTvSendCommentOrZanNumText.setText(getNumStr(zanNum));
            } else {
                mTvSendCommentOrZanNumText.setVisibility(GONE);
            }
            mIvZan.setLayoutParams(getParams(zanNum > 0));
        }
    }

    /**
     * Values from 10000 up are shown in units of ten thousand with one truncated digit: 25300
     * gives 2 and 5300/1000 = 5, so "2w5"; 30800 leaves 800/1000 = 0, so "3w".
     */
    private String getNumStr(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        } else {
            return num / 10000 + "w" + (num % 10000 / 1000 == 0 ? "" : num % 10000 / 1000);
        }
    }

    /**
     * Non-empty text always wins and shows an active send button; empty text in comment mode shows
     * a disabled one; otherwise like mode is redrawn from the cached icon and count.
     */
    public void refreshUI() {
        if (!TextUtils.isEmpty(mCommentText)) {
            mCurrentShowState = SHOW_STATE_COMMENT;
            setSendText(true);
        } else {
            if (mCurrentShowState == SHOW_STATE_COMMENT) {
                setSendText(false);
            } else {
                if (mViewSendCommentOrZan != null) {
                    mViewSendCommentOrZan.setClickable(true);
                    mViewSendCommentOrZan.setBackground(getResources().getDrawable(R.drawable.edit_input_comment_enable_bg));
                }

                setIvZan(mZanResId);
                setZanNum(mZanNum);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing the input while in like mode turns the button into a disabled send button.
        if (mCurrentShowState == SHOW_STATE_ZAN && hasFocus) {
            mCurrentShowState = SHOW_STATE_COMMENT;
            refreshUI();
        }
    }

    /**
     * Focuses the input and sets the activity window's soft-input mode to always visible.
     */
    public void showSoftInputFromWindow(BaseActivity activity) {
        mEtInputComment.setFocusable(true);
        mEtInputComment.setFocusableInTouchMode(true);
        mEtInputComment.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Order matters: visitor check, then listener presence, then the choice between sending
        // and liking.
        if (v.getId() == R.id.view_send_comment_or_zan) {
            if (checkVisitorMode()) {return;}
            if (mCommentChangedListener == null) {return;}
            // Comment mode with empty text is normally unclickable after setSendText(false), so
            // this path sends only when it is reachable.
            if (mCurrentShowState == SHOW_STATE_COMMENT || !TextUtils.isEmpty(mCommentText)) {
                mCommentChangedListener.onSendComment();
            } else {
                mCommentChangedListener.onFixZan();
            }
        }
    }

    private void initAction() {
        mEtInputComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCommentText = s.toString();
                refreshUI();
                if (mCommentChangedListener != null) {
                    mCommentChangedListener.onCommentChanged(mCommentText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Send action is consumed; whitespace-only text counts as non-empty here, unlike
        // getCommentText.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (TextUtils.isEmpty(mCommentText)) {
                ToastUtil.showMessage(mContext, "输入内容不能为空");
            } else if (mCommentChangedListener != null) {
                mCommentChangedListener.onSendComment();
            }
            return true;
        }
        return false;
    }

    public boolean checkVisitorMode() {
        // A missing preference counts as visitor mode; the cast requires the view to be created
        // with a BaseActivity context.
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            ((BaseActivity) mContext).navToRegisterTip();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN in visitor mode keeps the touch from reaching the input's own
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return checkVisitorMode();
        } else {
            return false;
        }
    }

    /**
     * onCommentChanged fires on every text change, including clears made through clearCommentText
     * or setHintText.
     */
    public interface OnCommentChangedListener {
        void onCommentChanged(String commentText);

        void onSendComment();

        void onFixZan();
    }
}
