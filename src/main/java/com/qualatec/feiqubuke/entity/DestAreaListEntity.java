/*
 * Holds a destination area list reply: a code and a data object. The data object carries a record
 * count and a list of area entries, each with id, name, nominate type, picture, order and child
 * flag. Both inner levels are non-static, so each entry is tied to an enclosing instance.
 */
package com.qualatec.feiqubuke.entity;

import java.util.List;

public class DestAreaListEntity {

    private String code;
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    public class DataEntity {

        /**
         * Set separately from destAreas, and nothing keeps the two in step; a count of 20 with a
         * list of 10 entries is not rejected.
         */
        private int records;
        /**
         * Null until set, so check it before iterating.
         */
        private List<DestAreasEntity> destAreas;

        public void setRecords(int records) {
            this.records = records;
        }

        public void setDestAreas(List<DestAreasEntity> destAreas) {
            this.destAreas = destAreas;
        }

        public int getRecords() {
            return records;
        }

        public List<DestAreasEntity> getDestAreas() {
            return destAreas;
        }

        /**
         * Nested non-static class; creating one directly needs an enclosing DataEntity instance.
         */
        public class DestAreasEntity {

            private String sysId;
            private String areaName;
            private String nominateType;
            private String pic;
            /**
             * An int that reads 0 when unset; nothing here sorts the list by it, so entries stay
             * in the order they were stored.
             */
            private int orderBy;
            private boolean haveChild;

            public void setSysId(String sysId) {
                this.sysId = sysId;
            }

            public void setOrderBy(int orderBy) {
                this.orderBy = orderBy;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public void setHaveChild(boolean haveChild) {
                this.haveChild = haveChild;
            }

            public void setNominateType(String nominateType) {
                this.nominateType = nominateType;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getSysId() {
                return sysId;
            }

            public int getOrderBy() {
                return orderBy;
            }

            public String getAreaName() {
                return areaName;
            }

            public boolean isHaveChild() {
                return haveChild;
            }

            public String getNominateType() {
                return nominateType;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
