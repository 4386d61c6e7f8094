/*
 * Plain setter-filled holder for one control's settings. Every string starts empty and every
 * number at zero, so a setting missing from the data yields "" or 0 rather than null. No field is
 * checked or derived in this class, so any limits on values must be enforced where the object is
 * filled or used.
 */
package com.quavotix.order.model;

/** order.xml 中的一个控件：位置、大小、字体、背景图（皮肤包中的文件名）、可见性及所属布局 id */
public class OrderStringInfo {
	/**
	 * id identifies this control; belongLayoutId refers by id to the layout it sits in, and this
	 * class does not check that such an id exists.
	 */
	private int id;
	private int belongLayoutId;
	private String name = "";
	/**
	 * Kept as separate text beside name; its accessors are spelled geteName and seteName.
	 */
	private String eName = "";
	/**
	 * Position and size are plain ints, and this class fixes no unit for them.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Margins and the four paddings are stored separately, each defaulting to 0.
	 */
	private int marginLeft;
	private int marginTop;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	/**
	 * 0 when never set.
	 */
	private int fontSize;
	/**
	 * Each of the two states has its own colour and background field, all empty until set.
	 */
	private String normalFontColor = "";
	private String downFontColor = "";
	private String normalBackGroundPInfo = "";
	private String downBackGroundPInfo = "";
	/**
	 * An int flag; this class places no limit on its values.
	 */
	private int isVisibility;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBelongLayoutId() {
		return belongLayoutId;
	}

	public void setBelongLayoutId(int belongLayoutId) {
		this.belongLayoutId = belongLayoutId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String geteName() {
		return eName;
	}

	public void seteName(String eName) {
		this.eName = eName;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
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

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public String getNormalFontColor() {
		return normalFontColor;
	}

	public void setNormalFontColor(String normalFontColor) {
		this.normalFontColor = normalFontColor;
	}

	public String getDownFontColor() {
		return downFontColor;
	}

	public void setDownFontColor(String downFontColor) {
		this.downFontColor = downFontColor;
	}

	public String getNormalBackGroundPInfo() {
		return normalBackGroundPInfo;
	}

	public void setNormalBackGroundPInfo(String normalBackGroundPInfo) {
		this.normalBackGroundPInfo = normalBackGroundPInfo;
	}

	public String getDownBackGroundPInfo() {
		return downBackGroundPInfo;
	}

	public void setDownBackGroundPInfo(String downBackGroundPInfo) {
		this.downBackGroundPInfo = downBackGroundPInfo;
	}

	public int getIsVisibility() {
		return isVisibility;
	}

	public void setIsVisibility(int isVisibility) {
		this.isVisibility = isVisibility;
	}
}
