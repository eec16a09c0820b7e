/*
 * Single-object response whose data holds one tokenId string, with plain accessors.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 融云 token 实体类
 */
public class TokenEntity extends ObjectEntity<TokenEntity.DataEntity> {

    public static class DataEntity {

        private String tokenId;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }
    }
}
