/*
 * Upload response: the base code and message, plus a data object giving the stored file's check
 * id, paths, name and etag.
 */
package com.evrabex.ysy_android.lib.network.resp;

public  class UploadEntity extends BaseEntity {

    public DataBean data;


    public static class DataBean {
        public String checkId;//校验id
        public String path;//相对路径
        public String fullUrl;//绝对路径
        public String fileName;//文件名称
        public String eTag;//etag
    }
}
