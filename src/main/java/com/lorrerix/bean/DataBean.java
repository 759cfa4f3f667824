/*
 * Inner part of BaseBean: status and info strings plus a MsgDataBean; only info can be replaced,
 * through setInfo.
 */
package com.lorrerix.bean;

public class DataBean {
	private String status;
	private String info;
	private MsgDataBean msgData;

	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public MsgDataBean getMsgData() {
		return msgData;
	}
}
