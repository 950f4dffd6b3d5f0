package com.xiaomi.gamecenter.alipay.callback;

/** Receives the answer to one order-server request, or its cancellation. */
public abstract class BaseCallback {
    public abstract void onResponse(String rawData);

    public abstract void onCancel();
}
