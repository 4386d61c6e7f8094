package com.quavotix.order.model;

/** string.xml / prompt.xml 中的一项：界面文字及其颜色、大小 */
public class StringInfo {
	private String text = "";
	private String fontColor = "";
	private int fontSize;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
