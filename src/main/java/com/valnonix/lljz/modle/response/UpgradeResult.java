/*
 * Bean for a version check reply: three String fields and one boolean, with accessors named by
 * JavaBean rules, so the boolean's getter is isForceUpdate.
 */
package com.valnonix.lljz.modle.response;

/**
 * Latest app version; download is the apk URL.
 */
public class UpgradeResult {

	private String version;
	private String desc;
	private String download;
	/**
	 * A primitive boolean, so a reply without this key gives false rather than null.
	 */
	private boolean forceUpdate;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
