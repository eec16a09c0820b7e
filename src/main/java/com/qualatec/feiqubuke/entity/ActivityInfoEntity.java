/*
 * Holds the reply for one activity's information: a code, a message and a data object of eight
 * text fields. The data fields include the id, title, rules, goal, route, description and two
 * picture values. Each member only stores or returns its field.
 */
package com.qualatec.feiqubuke.entity;

public class ActivityInfoEntity {

    /**
     * The code is a String, not a number.
     */
    private String code;
    private String message;
    private DataEntity data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    /**
     * A non-static inner class, so it needs an enclosing ActivityInfoEntity instance to be created
     * directly.
     */
    public class DataEntity {

        private String activityId;
        private String title;
        /**
         * activityPic and enrollPic are plain strings; nothing here parses or checks them.
         */
        private String activityPic;
        private String activityRule;
        private String enrollPic;
        private String activityGoal;
        private String activityRoute;
        private String activityDesc;

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setActivityPic(String activityPic) {
            this.activityPic = activityPic;
        }

        public void setActivityRule(String activityRule) {
            this.activityRule = activityRule;
        }

        public void setEnrollPic(String enrollPic) {
            this.enrollPic = enrollPic;
        }

        public void setActivityGoal(String activityGoal) {
            this.activityGoal = activityGoal;
        }

        public void setActivityRoute(String activityRoute) {
            this.activityRoute = activityRoute;
        }

        public void setActivityDesc(String activityDesc) {
            this.activityDesc = activityDesc;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getTitle() {
            return title;
        }

        public String getActivityPic() {
            return activityPic;
        }

        public String getActivityRule() {
            return activityRule;
        }

        public String getEnrollPic() {
            return enrollPic;
        }

        public String getActivityGoal() {
            return activityGoal;
        }

        public String getActivityRoute() {
            return activityRoute;
        }

        public String getActivityDesc() {
            return activityDesc;
        }
    }
}
