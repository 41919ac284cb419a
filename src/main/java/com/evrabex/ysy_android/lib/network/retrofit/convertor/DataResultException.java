/*
 * An IOException that carries the server's result code and message. Retrofit callers catch it with
 * other I/O failures and read the values through getCode and getMsg.
 */
package com.evrabex.ysy_android.lib.network.retrofit.convertor;

import java.io.IOException;

/**
 * A response whose code is not 0.
 */
public class DataResultException extends IOException {
    private final int code;
    private final String msg;

    public DataResultException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
