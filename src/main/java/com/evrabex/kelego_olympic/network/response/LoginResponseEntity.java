/*
 * Login response body: the library base fields plus one user record with a token, profile strings
 * and menu entries.
 */
package com.evrabex.kelego_olympic.network.response;

import java.util.List;

public class LoginResponseEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public DataBean data;

    public static class DataBean {

        public String userId;
        public String userRole;
        public String userPhoto;
        public String userName;
        public String userStatus;
        public String colaNum;
        public String token;
        public String colaName;
        public String phone;
        public String address;
        /**
         * A single String rather than a list, so any splitting into separate permissions is left
         * to the reader.
         */
        public String permitList;
        public String isClerk;
        public List<MenuListBean> menuList;

        /**
         * Has the same four fields as MineMenusRespEntity.DataBean, but it is a separate type, so
         * values must be copied across rather than assigned.
         */
        public static class MenuListBean {


            public String key;
            public String num;
            public String type;
            public String value;
        }
    }
}
