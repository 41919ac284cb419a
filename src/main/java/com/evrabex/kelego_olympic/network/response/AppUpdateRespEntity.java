/*
 * Response body for the update check, where each field, including the force flag and version,
 * arrives as a String.
 */
package com.evrabex.kelego_olympic.network.response;

public class AppUpdateRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public DataBean data;

    public static class DataBean {


        public String id;
        public String system;
        public String description;
        public String newVersion;
        public String url;
        public String createTime;
        /**
         * Stored as text, so the caller must interpret it before using it as a flag.
         */
        public String isForce;
    }
}
