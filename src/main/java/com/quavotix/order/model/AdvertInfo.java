/*
 * Plain holder whose two paths start as empty strings, so an advert whose fields were never set
 * yields "" rather than null.
 */
package com.quavotix.order.model;

/** 广告：advUrl 相对 Resource/，sourcePath 为完整路径 */
public class AdvertInfo {
	private String advUrl = "";
	private String sourcePath = "";

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
