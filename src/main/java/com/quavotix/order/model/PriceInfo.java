/*
 * Plain holder whose name and url start as empty strings, so an item never filled gives
 * PriceAdapter "" rather than null.
 */
package com.quavotix.order.model;

/** price.xml 中的一项：列表显示的名称与点击打开的页面 */
public class PriceInfo {
	private String name = "";
	private String url = "";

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
}
