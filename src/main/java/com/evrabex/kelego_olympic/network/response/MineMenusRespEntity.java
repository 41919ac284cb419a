/*
 * Response body for the user menu endpoint, holding a list of key, number, type and value entries.
 */
package com.evrabex.kelego_olympic.network.response;

import java.util.List;

public class MineMenusRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public List<DataBean> data;

    public static class DataBean {


        public String type;
        public String key;
        public String num;
        public String value;

        /**
         * This is the only constructor, and it sets key alone, so type, num and value stay null
         * until assigned.
         */
        public DataBean(String key) {
            this.key = key;
        }
    }
}
