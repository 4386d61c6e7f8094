/*
 * Plain setter-filled holder for one cover button's layout, font, background, action and target
 * page. Strings start empty and numbers at zero, so a field never set reads as "" or 0 rather than
 * null. No value is checked or derived here.
 */
package com.quavotix.order.model;

/** cover.xml 中的一个封面按钮 */
public class CoverInfo {
	private String name = "";
	/**
	 * Position is kept as plain ints; this class fixes no unit or range for them.
	 */
	private int x;
	private int y;
	/**
	 * The four padding values are stored separately and each defaults to 0.
	 */
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private String fontColor = "";
	/**
	 * 0 when never set.
	 */
	private int fontSize;
	private String backGroundPInfo = "";
	/**
	 * Kept as an int flag; this class places no limit on its values.
	 */
	private int isVisibility;
	/**
	 * Stored as free text; this class attaches no meaning to it and does not check it against url.
	 */
	private String action = "";
	private String url = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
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

	public String getBackGroundPInfo() {
		return backGroundPInfo;
	}

	public void setBackGroundPInfo(String backGroundPInfo) {
		this.backGroundPInfo = backGroundPInfo;
	}

	public int getIsVisibility() {
		return isVisibility;
	}

	public void setIsVisibility(int isVisibility) {
		this.isVisibility = isVisibility;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
