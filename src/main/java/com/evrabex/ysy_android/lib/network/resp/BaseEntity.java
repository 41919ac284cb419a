/*
 * Serializable response envelope holding a numeric result code and a message.
 */
package com.evrabex.ysy_android.lib.network.resp;

import java.io.Serializable;

public class BaseEntity  implements Serializable{
    public int code;
    public String message;
}
