/*
 * Response body for the sale-point list. Each sale point carries its number, its name and a list
 * of clerk records, and every clerk attribute is held as a String.
 */
package com.evrabex.kelego_olympic.network.response;

import java.io.Serializable;
import java.util.List;

public class MySalePointsRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public List<DataBean> data;

    public static class DataBean {

        public String saleNo;
        public String salesName;
        public List<ClerkListBean> clerkList;

        /**
         * Only the clerk record declares Serializable, so a single clerk can be written through
         * Java serialization. The enclosing DataBean does not declare it, so a whole sale point
         * cannot be serialized that way.
         */
        public static class ClerkListBean implements Serializable {

            public String id;
            public String phone;
            public String name;
            public String gender;
            public String wxOpenId;
            public String type;
            public String birthday;
            public String factoryCode;
            public String colaNum;
            public String appRule;
            public String status;
            public String saleAreaNo;
            public String password;
            public String isChangePwd;
            public String applyId;
            public String isModified;
            public String lastLoginTime;
            public String loginNum;
            public String token;
            public String headImage;
            public String email;
            public String inviterPhone;
            public String integral;
            public String updateTime;
            public String createTime;
            public String isDel;
            public String colaCustomerName;
            public String num;
        }
    }
}
