/*
 * Treats the soft keyboard as open when more than a quarter of the root's height lies below the
 * window's visible frame. Two helpers build on that check, each adding a global layout listener
 * that re-checks on every layout. detectKeyboardLayout reports only changes between open and
 * closed. controlKeyboardLayout scrolls the root so a chosen view sits above the keyboard. Each
 * call adds one more listener.
 */
package com.syrezo.luyou.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：打开/收起的监听，弹出时把布局上移，以及显示/隐藏软键盘
 */
public class KeyboardUtils {

    /**
     * 监听activity里rootViewId那个布局上软键盘的打开和收起
     */
    public static void setKeyboardListener(int rootViewId, OnKeyboardChangeListener listener, Activity activity) {
        // If the id is not found in the activity, no listener is added.
        View root = activity.findViewById(rootViewId);
        if (root != null) {
            detectKeyboardLayout(root, listener);
        }
    }

    /**
     * 监听root上软键盘的打开和收起，状态变了才回调
     */
    public static void detectKeyboardLayout(final View root, final OnKeyboardChangeListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // State belongs to each listener and starts closed, so a keyboard already open at the
            // first layout is reported once.
            private boolean mIsOpen = false;

            @Override
            public void onGlobalLayout() {
                boolean isOpen = isKeyboardShowing(root);
                if (isOpen != mIsOpen) {
                    mIsOpen = isOpen;
                    if (listener != null) {
                        listener.onKeyboardChange(isOpen);
                    }
                }
            }
        });
    }

    /**
     * 软键盘弹出时把root上移，让scrollToView露在软键盘上面；收起时还原
     */
    public static void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isKeyboardShowing(root)) {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int[] location = new int[2];
                scrollToView.getLocationInWindow(location);
                // The window location already includes the current scroll, so adding getScrollY
                // gives the unscrolled offset. Example: view top 1400, height 100, scroll 0,
                // visible bottom 1200 gives a scroll of 300.
                int scrollHeight = location[1] + scrollToView.getHeight() + root.getScrollY() - rect.bottom;
                // Scrolls only when the view is covered and the target differs from the current
                // scroll, so repeated layouts do not scroll again.
                if (scrollHeight > 0 && scrollHeight != root.getScrollY()) {
                    root.scrollTo(0, scrollHeight);
                }
            } else if (root.getScrollY() != 0) {
                root.scrollTo(0, 0);
            }
        });
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Focus comes first so the input method has a focused view to attach to.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the edit text's window token, so the view must be attached for the keyboard to
            // close.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    //窗口可见区域下面被挡住超过根布局高度的四分之一，就当是软键盘
    private static boolean isKeyboardShowing(View root) {
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int rootHeight = root.getRootView().getHeight();
        int hiddenHeight = rootHeight - rect.bottom;
        // Example: root height 2000 and visible bottom 1400 leave 600 hidden, which exceeds 500,
        // so the keyboard counts as open. A zero height before layout counts as closed.
        return rootHeight > 0 && hiddenHeight > rootHeight / 4;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean isOpen);
    }
}
