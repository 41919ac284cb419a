/*
 * Response body for the signature check, carrying separate venue and point signature strings.
 */
package com.evrabex.kelego_olympic.network.response;

public class SignCheckRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity{
    public DataBean data;

    public static class DataBean {
        public String venueSignature;
        public String pointSignature;
    }
}
