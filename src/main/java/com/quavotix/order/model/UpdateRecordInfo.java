package com.quavotix.order.model;

import java.util.ArrayList;

/** SD 卡更新包（emenuupdate/update.xml 及其中的压缩包） */
public class UpdateRecordInfo {
	private String skinName;
	private String style;
	private String version;
	private String configurationXMLType;
	private double allfileSize;
	private int downLoadFileCount;
	private ArrayList<String> dataList;

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getConfigurationXMLType() {
		return configurationXMLType;
	}

	public void setConfigurationXMLType(String configurationXMLType) {
		this.configurationXMLType = configurationXMLType;
	}

	public double getAllfileSize() {
		return allfileSize;
	}

	public void setAllfileSize(double allfileSize) {
		this.allfileSize = allfileSize;
	}

	public int getDownLoadFileCount() {
		return downLoadFileCount;
	}

	public void setDownLoadFileCount(int downLoadFileCount) {
		this.downLoadFileCount = downLoadFileCount;
	}

	public ArrayList<String> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}
}
