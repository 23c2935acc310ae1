package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Not part of the real Tencent IM SDK: how the stand-in SDK (com.tencent.imsdk) runs a client
 * call. The call acts as the user signed in when it was made; its work and its callback run later
 * on the Android main thread, never inside the call; a call made before sign-in fails with 6014;
 * the service's refusals (ImServiceStandIn.ImException) become onError(code, desc).
 */
public final class StandInClient {
    /** ERR_SDK_NOT_LOGGED_IN of the real SDK. */
    public static final int ERR_NOT_LOGGED_IN = 6014;
    /** ERR_INVALID_PARAMETERS of the real SDK. */
    public static final int ERR_INVALID_PARAMETERS = 6017;

    /** Work done as the signed-in user. */
    public interface Action {
        void run(String user);
    }

    /** Work done as the signed-in user, giving a value. */
    public interface Query<T> {
        T run(String user);
    }

    /** Work that needs no signed-in user. */
    public interface Work {
        void run();
    }

    private StandInClient() {
    }

    /** Runs r on the Android main thread, after the current call has returned. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void run(final TIMCallBack cb, final Action action) {
        final String user = TIMManager.getInstance().currentUser();
        post(() -> {
            if (user == null || !user.equals(TIMManager.getInstance().currentUser())) {
                if (cb != null) {
                    cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
                return;
            }
            try {
                action.run(user);
            } catch (ImServiceStandIn.ImException e) {
                if (cb != null) {
                    cb.onError(e.code, e.getMessage());
                }
                return;
            }
            if (cb != null) {
                cb.onSuccess();
            }
        });
    }

    public static <T> void query(final TIMValueCallBack<T> cb, final Query<T> query) {
        final String user = TIMManager.getInstance().currentUser();
        post(() -> {
            if (user == null || !user.equals(TIMManager.getInstance().currentUser())) {
                if (cb != null) {
                    cb.onError(ERR_NOT_LOGGED_IN, "not logged in");
                }
                return;
            }
            T value;
            try {
                value = query.run(user);
            } catch (ImServiceStandIn.ImException e) {
                if (cb != null) {
                    cb.onError(e.code, e.getMessage());
                }
                return;
            }
            if (cb != null) {
                cb.onSuccess(value);
            }
        });
    }

    public static void runAnyone(final TIMCallBack cb, final Work work) {
        post(() -> {
            try {
                work.run();
            } catch (ImServiceStandIn.ImException e) {
                if (cb != null) {
                    cb.onError(e.code, e.getMessage());
                }
                return;
            }
            if (cb != null) {
                cb.onSuccess();
            }
        });
    }

    /** Calls cb.onError(code, desc) later on the main thread. */
    public static void fail(final TIMCallBack cb, final int code, final String desc) {
        post(() -> {
            if (cb != null) {
                cb.onError(code, desc);
            }
        });
    }

    /** Calls cb.onError(code, desc) later on the main thread. */
    public static void fail(final TIMValueCallBack<?> cb, final int code, final String desc) {
        post(() -> {
            if (cb != null) {
                cb.onError(code, desc);
            }
        });
    }
}
