/*
 * Response shape for a list of coin history records. ListEntity supplies code, message and the
 * data list. Each DataEntity is one record holding its balance, traded amount, history and trade
 * types, and creation date and time, with plain getters and setters and no checks.
 */
package com.qualatec.feiqubuke.entity;

/**
 * 圆梦币明细列表实体类
 */
public class DreamCoin extends ListEntity<DreamCoin.DataEntity> {

    /**
     * Keeps date and time as separate strings and the amounts as ints, so no parsing happens here
     * and an unset amount reads as 0.
     */
    public static class DataEntity {

        private int balance;
        private String createDate;
        private String createTime;
        private String historyType;
        private int tradeNum;
        private String tradeType;

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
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

        public String getHistoryType() {
            return historyType;
        }

        public void setHistoryType(String historyType) {
            this.historyType = historyType;
        }

        public int getTradeNum() {
            return tradeNum;
        }

        public void setTradeNum(int tradeNum) {
            this.tradeNum = tradeNum;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }
    }
}
