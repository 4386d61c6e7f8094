/*
 * Plain holder: fontColor starts empty and id and fontSize at 0. Because some entries reuse these
 * fields for other values, what a number means depends on the key it was stored under.
 */
package com.quavotix.order.model;

/** otherstring.xml 中的一项：字体颜色与大小（orderSCoordInfo / myorderSCoordInfo 用 id、fontSize 存坐标） */
public class OtherStringInfo {
	private int id;
	private String fontColor = "";
	private int fontSize;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
