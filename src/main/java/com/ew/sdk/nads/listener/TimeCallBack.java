package com.ew.sdk.nads.listener;

public interface TimeCallBack {
    void onSuccess(String time);

    void onFail(int code, String msg);
}
