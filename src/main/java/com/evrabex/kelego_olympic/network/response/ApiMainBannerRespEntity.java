/*
 * Response body for the carousel endpoint: the library base fields plus a list of entries, each
 * holding every attribute as a String.
 */
package com.evrabex.kelego_olympic.network.response;

import java.util.List;

public class ApiMainBannerRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public List<DataBean> data;

    public static class DataBean {

        public String miniProgramId;
        public String type;
        public String proId;
        public String title;
        public String picture;
        public String sortNo;
        public String isCola;
        public String url;
        public String homePages;
    }
}
