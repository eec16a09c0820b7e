/*
 * Holds image data: a list of image strings, a file string, a Bitmap and a delete flag, each
 * stored as given by its setter, without copying.
 */
package com.qualatec.feiqubuke.event;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 *      照片传值
 */

public class PhotoEvent {

    private ArrayList<String> imgs;

    private String file;
    private Bitmap cropBm1;
    /**
     * isDel starts null; unboxing it to boolean before setIsDel runs throws NullPointerException.
     */
    private Boolean isDel;

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Bitmap getCropBm1() {
        return cropBm1;
    }

    public void setCropBm1(Bitmap cropBm1) {
        this.cropBm1 = cropBm1;
    }
}
