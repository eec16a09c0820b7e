/*
 * Holds an identity lookup result: a string status code and a static nested DataEntity with card
 * number, name, address, picture id and mobile. Each value is stored and returned through plain
 * setters and getters with no checks.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 云客身份实体类
 */

public class GetIdentifyInfoEntity {

    private String code;

    /**
     * Null until setData runs; getData passes that null through.
     */
    private DataEntity data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The card number and mobile are plain strings; no length or format is checked here.
         */
        private String idCard;
        private String identifyName;
        private String address;
        /**
         * Starts as an empty string, so getPicId returns "" rather than null when the picture id
         * was never set.
         */
        private String picId="";
        private String mobile;

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setIdentifyName(String identifyName) {
            this.identifyName = identifyName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getIdentifyName() {
            return identifyName;
        }

        public String getAddress() {
            return address;
        }

        public String getPicId() {
            return picId;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
