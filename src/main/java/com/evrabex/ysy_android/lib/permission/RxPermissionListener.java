package com.evrabex.ysy_android.lib.permission;

/**
 * 用户所有操作的回调
 */
public abstract class RxPermissionListener {
    /**
     * 允许
     */
    public abstract void accept();
    /**
     * 拒绝
     */
    public abstract void refuse();

    /**
     * 不再提示
     */
    public void noAsk() {
    }
}
