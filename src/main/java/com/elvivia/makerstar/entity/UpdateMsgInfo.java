/*
 * Version update response whose payload sits under data. DataBean carries the version name and
 * code, the download URL, the remarks, the force-update flag and impVersion.
 */
package com.elvivia.makerstar.entity;

/**
 * 版本更新信息
 */
public class UpdateMsgInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String versionName;
        /**
         * versionCode is a string, so comparing it with the installed int version code needs
         * parsing first.
         */
        private String versionCode;
        private String downLoadUrl;
        private String updateRmarks;
        /** 是否强制更新：0 否，1 是 */
        private int forceUpdate;
        private String impVersion;

        public String getVersionName() {
            return versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getDownLoadUrl() {
            return downLoadUrl;
        }

        public String getUpdateRmarks() {
            return updateRmarks;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getImpVersion() {
            return impVersion;
        }
    }
}
