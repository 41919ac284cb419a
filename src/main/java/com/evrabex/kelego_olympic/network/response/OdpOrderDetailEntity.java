/*
 * Response body for one order's detail: prices, status and signature fields, plus line items and
 * free entries. The nested classes are non-static inner classes, so code outside this file must
 * construct them through an enclosing instance, for example outer.new OdpOrderDetail().
 */
package com.evrabex.kelego_olympic.network.response;

import java.util.List;

public class OdpOrderDetailEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public OdpOrderDetail data;

    public class OdpOrderDetail {

        public String hbprice;
        public String jszkprice;
        public String subTime;
        public String status;
        public String ordprice;
        public String tonnage;
        public String clerkIsSign;
        public String address;
        public String pxyjprice;
        public String signature;
        public String deliveryTime;
        public String isSign;
        public String kpprice;
        public String remark;
        public String id;

        public List<Details> details;
        /**
         * Uses the same Free type as each line item's freeDetail, so order-level and per-line free
         * entries share one shape.
         */
        public List<Free> frees;

        public class Free {
            public String tp;
            public String tpType;
            public String price;
            public String title;
        }

        public class Details {
            public String amt;
            public String picture;
            public String price;
            public String taste;
            public String vrkme;
            /**
             * Both totalprice and totalPrice exist as separate fields, and because JSON keys are
             * case-sensitive, each is filled only from its exactly matching key.
             */
            public String totalprice;
            public String vigour;
            public String id;
            public String unit;
            public String brand;
            public String tpType;
            public String totalPrice;
            public String name;
            public String totalVigour;
            public String spec;
            public String packing;
            public List<Free> freeDetail;
        }
    }
}
