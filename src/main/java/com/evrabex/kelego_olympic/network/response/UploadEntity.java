/*
 * Upload result that extends the local BaseEntity; ApiImgUpload declares the library UploadEntity,
 * not this class.
 */
package com.evrabex.kelego_olympic.network.response;

public class UploadEntity extends BaseEntity {
    public DataBean data;

    public static class DataBean {

        public String fullUrl;
        public String checkId;
        public String path;
        public String eTag;
        public String fileName;
    }
}
