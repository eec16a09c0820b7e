/*
 * Holds one carousel list item: a picture, a system id and a carousel type, all strings with plain
 * accessors.
 */
package com.qualatec.feiqubuke.entity;

public class CarouselListDateEntity {

	private String pic;

	private String sysId;
	
	/**
	 * Kept as a raw string; nothing here checks which values it takes.
	 */
	private String carouselType;

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public void setCarouselType(String carouselType) {
		this.carouselType = carouselType;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSysId() {
		return sysId;
	}

	public String getCarouselType() {
		return carouselType;
	}

	public String getPic() {
		return pic;
	}

}
