package com.syrezo.luyou.common.net;

import com.syrezo.luyou.common.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts a call's outcome: a 2xx answer with a body goes to onSuccess, any other answer to
 * onResponseFailure, a call that got no answer to onRequestFailure.
 */
public class ResultCallback<T> implements Callback<T> {

    private static final String TAG = "ResultCallback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onResponseFailure(response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onRequestFailure(t);
    }

    protected void onSuccess(T result) {
    }

    protected void onResponseFailure(Response<T> response) {
        LogUtils.e(TAG, "response failure: " + response.code());
    }

    protected void onRequestFailure(Throwable t) {
        LogUtils.e(TAG, "request failure: " + t);
    }
}
