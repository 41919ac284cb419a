/*
 * Response body for the order lists returned by both ApiOrderList and ApiOrderGroupSignList, and
 * the type QmListener passes on. Each DataBean is one order, with delivery, status, price and
 * contact strings, plus two lists of product lines. Every server value is a String.
 */
package com.evrabex.kelego_olympic.network.response;

import java.util.List;

public class OrderListRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public List<DataBean> data;

    public static class DataBean {

        /**
         * Starts false for each new bean; being public and mutable, it can carry per-row selection
         * state next to the server fields.
         */
        public boolean isSelect = false;

        public String deliveryTime;
        public String address;
        public String status;
        public String statusName;
        public String statusDetail;
        public String ordprice;
        public String errFlag;
        public String orderId;
        public String zstatus;
        public String id;
        public String signature;
        public String isSign;
        public String clerkIsSign;

        public String distanceTag;
        public String addrAndDeliTime;
        public String prosAmt;

        public String eccNo;
        public String receiveRed;
        public String linkMan;
        public String mobile;
        public String streetNum;
        public String street;
        public String wlStatus;//物流状态
        public String isHaveCoupon; //是否有大礼包
        public String delBtn;  //取消订单按钮 是否显示
        public String orderMsg;
        public String cusName;

        /**
         * OrderProPicDtosBean and DetailListBean declare identical fields but are distinct types,
         * so a list of one cannot be assigned to the other.
         */
        public List<OrderProPicDtosBean> orderProPicDtos;
        public List<DetailListBean> detailList;


        public static class OrderProPicDtosBean {
            public String totalPrice;
            public String tpType;
            public String kwert;
            public String amt;
            public String name;
            public String unCode;
            public String skuId;
            /**
             * A single String here, whereas freeDetail in OdpOrderDetailEntity is a list of
             * objects, so the two cannot be read the same way.
             */
            public String freeDetail;
            public String price;
            public String vrkme;
            public String ordNum;
            public String tpNum;
            public String id;
            public String picture;
        }

        public static class DetailListBean {
            public String totalPrice;
            public String tpType;
            public String kwert;
            public String amt;
            public String name;
            public String unCode;
            public String skuId;
            public String freeDetail;
            public String price;
            public String vrkme;
            public String ordNum;
            public String tpNum;
            public String id;
            public String picture;
        }

        /**
         * These fields follow the nested classes but still belong to DataBean, the same as those
         * declared above.
         */
        public String sendName;
        public String sendMobile;
        public String remark;
        public String customerName;
        public String customerId;
        public String parentCustomerId;
        public String orderNum;
        public String payPrice;
        public String orderSource;
        public String proNum;
        public String orderType;
        public String totlePrice;
        public String createTime;
        public String dispatchType;
        public String score; //积分
        public String ydName;
    }
}
