/*
 * Plain holder: imageUrl starts empty and isCoverBg at 0, so a picture never filled is not marked
 * as the cover background.
 */
package com.quavotix.order.model;

/** FacePage.xml 中的一张图片：imageUrl 为完整路径，isCoverBg 为 1 表示封面背景 */
public class CoverPictureInfo {
	private String imageUrl = "";
	private int isCoverBg;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getIsCoverBg() {
		return isCoverBg;
	}

	public void setIsCoverBg(int isCoverBg) {
		this.isCoverBg = isCoverBg;
	}
}
