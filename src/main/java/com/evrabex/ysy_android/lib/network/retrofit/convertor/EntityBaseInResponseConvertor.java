/*
 * Holds a response's code and message; isSuccess is true only when code equals
 * Protocol.REQ_SUCCESS.
 */
package com.evrabex.ysy_android.lib.network.retrofit.convertor;

import com.evrabex.ysy_android.lib.network.Protocol;

public class EntityBaseInResponseConvertor {

    public int code;
    public String message;



    public boolean isSuccess(){
        if(this.code == Protocol.REQ_SUCCESS){
            return true;
        }else{
            return false;
        }
    }

}
