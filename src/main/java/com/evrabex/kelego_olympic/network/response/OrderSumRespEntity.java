/*
 * Response body for the order statistics: overall manager and point counts, one summary venue, a
 * list of venues and a list of points. Every count and amount is a String, so the caller must
 * parse any number before doing arithmetic.
 */
package com.evrabex.kelego_olympic.network.response;

import java.util.List;

public class OrderSumRespEntity extends com.evrabex.ysy_android.lib.network.resp.BaseEntity {

    public DataBean data;

    public static class DataBean {

        public String managerNum;
        public String pointNum;
        /**
         * VenueBean serves both as this single summary and as each element of venueList.
         */
        public VenueBean venue;
        public List<VenueBean> venueList;
        /**
         * Holds a list despite its singular name.
         */
        public List<PointBean> point;

        public static class VenueBean {

            public String managerNum;
            public String pointNum;
            public String completed;
            public String amount;
            public String orderNum;
            public String venueName;
        }

        public static class PointBean {

            public String managerNum;
            public String pointNum;
            public String amount;
            public String customerId;
            public String customerName;
            public String completed;
            public String orderNum;
        }
    }
}
