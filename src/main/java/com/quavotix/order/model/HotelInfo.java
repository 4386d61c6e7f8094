/*
 * Plain setter-filled holder for the hotel name, its text size and colour, and a description.
 * Strings start empty and the size at 0, so unset values read as "" or 0.
 */
package com.quavotix.order.model;

/** hotelinfo.xml：酒店名称及其字号、颜色，酒店简介 */
public class HotelInfo {
	private String hotelName = "";
	private int hotelSize;
	private String hotelColor = "";
	private String descMsg = "";

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public int getHotelSize() {
		return hotelSize;
	}

	public void setHotelSize(int hotelSize) {
		this.hotelSize = hotelSize;
	}

	public String getHotelColor() {
		return hotelColor;
	}

	public void setHotelColor(String hotelColor) {
		this.hotelColor = hotelColor;
	}

	public String getDescMsg() {
		return descMsg;
	}

	public void setDescMsg(String descMsg) {
		this.descMsg = descMsg;
	}
}
