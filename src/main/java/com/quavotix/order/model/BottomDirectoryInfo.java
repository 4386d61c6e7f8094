/*
 * Plain holder: name and url start empty and serialNumber at 0, so an entry never filled has no
 * page and refers to id 0.
 */
package com.quavotix.order.model;

/** downMuLu.xml 中的底部目录：名称、页面（相对 Resource/）、对应 order.xml 中的 id */
public class BottomDirectoryInfo {
	private String name = "";
	private String url = "";
	private int serialNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
}
