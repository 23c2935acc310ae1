/*
 * A chat input bar built from a layout, with a text mode (an edit box, plus Send or More) and a
 * voice mode (a hold-to-talk button). Taps and the hold-to-talk gesture only change this view's
 * own state and visibility. The actions themselves go to the ChatView given through setChatView:
 * sending text, picking media, and starting, ending or cancelling a voice clip. Until a ChatView
 * is set, these actions do nothing. mIsVoiceMode decides which controls show. mIsRecording makes
 * sure each press ends in exactly one end or cancel call.
 */
package com.syrezo.luyou.luyouim.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.luyou.common.presentation.viewfeatures.ChatView;
import com.syrezo.luyou.luyouim.R;

/**
 * 聊天输入面板：文字/语音切换、输入框、发送、更多（相册、拍照、文件、视频）
 */
public class ChatInput extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnTouchListener {

    private TextView mModeSwitch;
    private EditText mEditText;
    private TextView mHoldToTalk;
    private TextView mBtnMore;
    private TextView mBtnSend;
    private View mMorePanel;

    /**
     * Receives every user action. It may be null, so each use is guarded.
     */
    private ChatView mChatView;
    private OnMorePanelOpenListener mMorePanelOpenListener;
    //是否是语音模式
    private boolean mIsVoiceMode = false;
    //是否正在按住录音
    private boolean mIsRecording = false;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain here, so the layout is inflated exactly once whichever
        // constructor is used.
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_input, this);
        mModeSwitch = findViewById(R.id.chat_input_mode_switch);
        mEditText = findViewById(R.id.chat_input_edit);
        mHoldToTalk = findViewById(R.id.chat_input_hold_to_talk);
        mBtnMore = findViewById(R.id.chat_input_more);
        mBtnSend = findViewById(R.id.chat_input_send);
        mMorePanel = findViewById(R.id.chat_input_more_panel);

        mModeSwitch.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        findViewById(R.id.chat_input_album).setOnClickListener(this);
        findViewById(R.id.chat_input_camera).setOnClickListener(this);
        findViewById(R.id.chat_input_file).setOnClickListener(this);
        findViewById(R.id.chat_input_video).setOnClickListener(this);
        mHoldToTalk.setOnTouchListener(this);
        mEditText.addTextChangedListener(this);
        // No text change has fired yet, so this sets the starting state: an empty box shows More
        // and hides Send.
        updateSendButton();
    }

    /**
     * 面板的操作交给聊天界面
     */
    public void setChatView(ChatView chatView) {
        mChatView = chatView;
    }

    public void setMorePanelOpenListener(OnMorePanelOpenListener listener) {
        mMorePanelOpenListener = listener;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end, e.g. "abc" leaves the selection at 3. setText also fires
        // onTextChanged, which updates the buttons.
        mEditText.setSelection(mEditText.length());
    }

    /**
     * 收起更多面板
     *
     * @param hideKeyboard 是否同时收起软键盘
     */
    public void hideMorePanel(boolean hideKeyboard) {
        mMorePanel.setVisibility(GONE);
        if (hideKeyboard) {
            hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.chat_input_mode_switch) {
            switchMode(!mIsVoiceMode);
        } else if (vid == R.id.chat_input_send) {
            if (mChatView != null) {
                mChatView.sendText();
            }
        } else if (vid == R.id.chat_input_more) {
            if (mMorePanel.getVisibility() == VISIBLE) {
                hideMorePanel(false);
            } else {
                showMorePanel();
            }
        } else if (mChatView != null) {
            if (vid == R.id.chat_input_album) {
                mChatView.sendImage();
            } else if (vid == R.id.chat_input_camera) {
                mChatView.sendPhoto();
            } else if (vid == R.id.chat_input_file) {
                mChatView.sendFile();
            } else if (vid == R.id.chat_input_video) {
                mChatView.videoAction();
            }
        }
    }

    /**
     * 按住说话：按下开始录音，松开发送，手指移出按钮取消
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsRecording = true;
                updateHoldToTalk();
                if (mChatView != null) {
                    mChatView.startSendVoice();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the button bounds cancels once. After that, mIsRecording is false, so
                // later moves and the final up do nothing, and dragging back inside does not
                // resume recording.
                if (mIsRecording && !isInside(v, event)) {
                    mIsRecording = false;
                    updateHoldToTalk();
                    if (mChatView != null) {
                        mChatView.cancelSendVoice();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsRecording) {
                    mIsRecording = false;
                    updateHoldToTalk();
                    if (mChatView != null) {
                        mChatView.endSendVoice();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsRecording) {
                    mIsRecording = false;
                    updateHoldToTalk();
                    if (mChatView != null) {
                        mChatView.cancelSendVoice();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true consumes the whole gesture, so MOVE, UP and CANCEL keep arriving here
        // after DOWN.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendButton();
        // Called on every change that leaves text in the box, including changes made through
        // setText.
        if (s != null && s.length() > 0 && mChatView != null) {
            mChatView.sending();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void switchMode(boolean voiceMode) {
        mIsVoiceMode = voiceMode;
        if (voiceMode) {
            // Entering voice mode hides the panel and the keyboard. The edit box is only hidden,
            // so its text is kept for when text mode returns.
            hideMorePanel(true);
            mEditText.setVisibility(GONE);
            mHoldToTalk.setVisibility(VISIBLE);
            mModeSwitch.setText(R.string.chat_input_keyboard);
        } else {
            mHoldToTalk.setVisibility(GONE);
            mEditText.setVisibility(VISIBLE);
            mModeSwitch.setText(R.string.chat_input_voice);
            showKeyboard();
        }
        // Send stays hidden in voice mode even when the box holds text, because canSend requires
        // text mode.
        updateSendButton();
    }

    private void showMorePanel() {
        // The keyboard is closed first so it does not cover the panel when the panel opens.
        hideKeyboard();
        mMorePanel.setVisibility(VISIBLE);
        if (mMorePanelOpenListener != null) {
            mMorePanelOpenListener.onMorePanelOpen();
        }
    }

    //有文字时显示发送，否则显示更多
    private void updateSendButton() {
        // Example: text mode with "hi" gives canSend true, so Send shows and More hides. An empty
        // box, or voice mode, gives the reverse.
        boolean canSend = !mIsVoiceMode && mEditText.length() > 0;
        mBtnSend.setVisibility(canSend ? VISIBLE : GONE);
        mBtnMore.setVisibility(canSend ? GONE : VISIBLE);
    }

    private void updateHoldToTalk() {
        mHoldToTalk.setText(mIsRecording ? R.string.chat_input_release_to_send : R.string.chat_input_hold_to_talk);
        mHoldToTalk.setBackgroundResource(mIsRecording ? R.color.chat_input_btn_pressed_bg : R.color.white);
    }

    private boolean isInside(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The event coordinates are relative to v, so inside means 0..width and 0..height. For
        // example, with width 300, x = -5 or x = 310 counts as outside.
        return x >= 0 && x <= v.getWidth() && y >= 0 && y <= v.getHeight();
    }

    private void showKeyboard() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public interface OnMorePanelOpenListener {
        void onMorePanelOpen();
    }
}
