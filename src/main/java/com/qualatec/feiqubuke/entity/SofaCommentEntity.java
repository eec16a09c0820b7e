/*
 * Holds a comment list result: a string code and message, plus a list of inner DataEntity rows.
 * Each row carries the author's id, name and icon, the id and name of the user replied to, the
 * text, the create date and time, and a record id. The wrapper stores and returns the list
 * reference it is given, so edits made through getData change the same list the setter received.
 */
package com.qualatec.feiqubuke.entity;

import java.util.List;

public class SofaCommentEntity {

    private String code;

    /**
     * Null until setData runs; callers should check for null before iterating.
     */
    private List<DataEntity> data;
    private String message;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Non-static inner class: a standalone instance needs an enclosing SofaCommentEntity, e.g.
     * outer.new DataEntity().
     */
    public class DataEntity {

        private String attentionUserId;
        private String createTime;
        private String attentionUsername;
        /**
         * toUserId and toUsername are independent strings; nothing checks that they name the same
         * user or that either one is set.
         */
        private String toUserId;
        private String content;
        private String createDate;
        private String toUsername;
        private String sysId;
        /**
         * Starts as an empty string, so an unset icon reads as "" rather than null; passing null
         * to the setter still stores null.
         */
        private String attentionUserIcon="";

        public void setAttentionUserId(String attentionUserId) {
            this.attentionUserId = attentionUserId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setToUsername(String toUsername) {
            this.toUsername = toUsername;
        }

        public void setAttentionUsername(String attentionUsername) {
            this.attentionUsername = attentionUsername;
        }

        public void setAttentionUserIcon(String attentionUserIcon) {
            this.attentionUserIcon = attentionUserIcon;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getAttentionUserId() {
            return attentionUserId;
        }

        public String getSysId() {
            return sysId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getToUsername() {
            return toUsername;
        }

        public String getAttentionUsername() {
            return attentionUsername;
        }

        public String getAttentionUserIcon() {
            return attentionUserIcon;
        }

        public String getToUserId() {
            return toUserId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
