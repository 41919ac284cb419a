package com.evrabex.ysy_android.lib.network.retrofit.convertor;

public class EntityBaseInResponseConvertor {

    public int code;
    public String message;



    /**
     * Only code 0 counts as success; every other value is a failure.
     */
    public boolean isSuccess(){
        if(this.code == 0){
            return true;
        }else{
            return false;
        }
    }

}
