package com.quavotix.order.model;

import java.util.ArrayList;

/** 登录校验（CheckCustomer）的应答；dataList 为空表示数据包无更新 */
public class UserLoginInfo {
	private String result;
	private int flag;
	private int errorLevel;
	private String errMsg;
	private ArrayList<String> dataList;
	private String skinName;
	private String skinPath;
	private String skinResPath;
	private String style;
	private String version;
	private double allfileSize;
	private int downLoadFileCount;
	private String shopId;
	private String shopCode;
	private String ip;
	private String port;
	private String configurationXMLType;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getErrorLevel() {
		return errorLevel;
	}

	public void setErrorLevel(int errorLevel) {
		this.errorLevel = errorLevel;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public ArrayList<String> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public String getSkinResPath() {
		return skinResPath;
	}

	public void setSkinResPath(String skinResPath) {
		this.skinResPath = skinResPath;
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

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getConfigurationXMLType() {
		return configurationXMLType;
	}

	public void setConfigurationXMLType(String configurationXMLType) {
		this.configurationXMLType = configurationXMLType;
	}
}
