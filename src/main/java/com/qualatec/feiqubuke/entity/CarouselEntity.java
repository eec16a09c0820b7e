/*
 * A Serializable holder for one carousel entry: a list of image entries, three display strings, a
 * server image path string and four int image values. Getters and setters only.
 */
package com.qualatec.feiqubuke.entity;

import java.io.Serializable;
import java.util.List;

public class CarouselEntity implements Serializable {
	/**
	 * Java serialization of this object also serializes this list, so the list and its elements
	 * must be serializable too.
	 */
	private List<ImageEntity> image;

	private String Username;// 图片下显示用户名

	private String Sitename;// 图片下显示场所

	private String Site;//图片下显示地址

	/**
	 * Imgsrcs is a string path, while Imgsrc below is an int; the two are separate fields, set
	 * independently.
	 */
	private String Imgsrcs;// 服务器图片地址

	/**
	 * Plain ints that read 0 when unset.
	 */
	private int Imagrcone;// 顶图上面的小图片
	private int Imagrctwo;
	private int Imagecthree;

	private int Imgsrc;

	public void setImagrcone(int imagrcone) {
		Imagrcone = imagrcone;
	}

	public void setImagrctwo(int imagrctwo) {
		Imagrctwo = imagrctwo;
	}

	public void setImagecthree(int imagecthree) {
		Imagecthree = imagecthree;
	}

	public int getImagrcone() {
		return Imagrcone;
	}

	public int getImagrctwo() {
		return Imagrctwo;
	}

	public int getImagecthree() {
		return Imagecthree;
	}

	public void setImage(List<ImageEntity> image) {
		this.image = image;
	}

	public List<ImageEntity> getImage() {
		return image;
	}

	public void setUsername(String Username) {
		this.Username = Username;
	}

	public String getUsername() {
		return Username;
	}

	public void setSitename(String Sitename) {
		this.Sitename = Sitename;
	}

	public String getSitename() {
		return Sitename;
	}

	public String getSite() {
		return Site;
	}

	public void setSite(String site) {
		Site = site;
	}

	public void setImgsrcs(String Imgsrcs) {
		this.Imgsrcs = Imgsrcs;
	}

	public String getImgsrcs() {
		return Imgsrcs;
	}

	public void setImgsrc(int Imgsrc) {
		this.Imgsrc = Imgsrc;
	}

	public int getImgsrc() {
		return Imgsrc;
	}
}
