/*
 * List response for a user search. Rows extend SupportUserEntity.DataEntity with one extra string
 * field, gender, and keep its lack of Serializable.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 搜索用户结果实体类
 */
public class PersonalSearchResultEntity extends ListEntity<PersonalSearchResultEntity.DataEntity> {

    public static class DataEntity extends SupportUserEntity.DataEntity {

        private String gender;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }
}
