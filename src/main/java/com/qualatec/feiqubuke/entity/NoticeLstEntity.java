/*
 * List response for notices. Each row has the notice text, its type, a related id, and creation
 * date and time, all strings with plain accessors.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 通知列表实体类
 */
public class NoticeLstEntity extends ListEntity<NoticeLstEntity.DataEntity> {

    public static class DataEntity {

        private String content;
        /**
         * Date and time are stored as separate strings, so any sorting or display must combine
         * them.
         */
        private String createDate;
        private String createTime;
        private String noticeType;
        /**
         * relationId and noticeType are plain strings; nothing here links or validates them.
         */
        private String relationId;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(String noticeType) {
            this.noticeType = noticeType;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }
    }
}
