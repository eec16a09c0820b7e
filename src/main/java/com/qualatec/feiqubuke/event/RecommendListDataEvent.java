/*
 * Stores nine boolean flags, each exposed through a getter and setter that only read or write that
 * one field, with no interplay or checks. All begin false, so an instance carries meaning only
 * through the setters a sender calls before handing it on.
 */
package com.qualatec.feiqubuke.event;

/**
 *     推荐
 */

public class RecommendListDataEvent {

    /**
     * Primitive booleans default to false, so an untouched flag and one cleared on purpose look
     * the same to a receiver.
     */
    private boolean refresh;
    private boolean praiseFresh;
    private boolean delDreamRefresh;
    private boolean delTravelRefresh;
    private boolean delSofaRefresh;
    private boolean praiseSofaRefresh;
    private boolean praiseTravelRefresh;
    private boolean praiseDreamRefresh;
    /**
     * Its accessors are getIsPraise and setIsPraise; every boolean here uses get rather than is,
     * so callers must use these names as written.
     */
    private boolean isPraise;

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }


    public boolean getPraiseDreamRefresh() {
        return praiseDreamRefresh;
    }

    public void setPraiseDreamRefresh(boolean praiseDreamRefresh) {
        this.praiseDreamRefresh = praiseDreamRefresh;
    }

    public boolean getPraiseTravelRefresh() {
        return praiseTravelRefresh;
    }

    public void setPraiseTravelRefresh(boolean praiseTravelRefresh) {
        this.praiseTravelRefresh = praiseTravelRefresh;
    }


    public boolean getPraiseSofaRefresh() {
        return praiseSofaRefresh;
    }

    public void setPraiseSofaRefresh(boolean praiseSofaRefresh) {
        this.praiseSofaRefresh = praiseSofaRefresh;
    }



    public boolean getDelSofaRefresh() {
        return delSofaRefresh;
    }

    public void setDelSofaRefresh(boolean delSofaRefresh) {
        this.delSofaRefresh = delSofaRefresh;
    }


    public boolean getDelTravelRefresh() {
        return delTravelRefresh;
    }

    public void setDelTravelRefresh(boolean delTravelRefresh) {
        this.delTravelRefresh = delTravelRefresh;
    }


    public boolean getDelDreamRefresh() {
        return delDreamRefresh;
    }

    public void setDelDreamRefresh(boolean delDreamRefresh) {
        this.delDreamRefresh = delDreamRefresh;
    }


    /**
     * Setting praiseFresh has no effect on the Sofa, Travel or Dream praise flags; each field is
     * independent.
     */
    public boolean getPraiseFresh() {
        return praiseFresh;
    }

    public void setPraiseFresh(boolean praiseFresh) {
        this.praiseFresh = praiseFresh;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

}
