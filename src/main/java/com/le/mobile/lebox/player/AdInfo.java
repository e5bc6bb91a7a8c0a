/*
 * Holds one ad parsed by AdRequestTask from the service's JSON reply: ad address and click-through
 * link have getters, while source and url are only ever written.
 */
package com.le.mobile.lebox.player;

public class AdInfo {

	private String adUrl;

	private String source;

	private String url;

	private String clickThrough;

	public void setSource(String source) {
		this.source = source;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String mAdUrl) {
		this.adUrl = mAdUrl;
	}
	public String getClickThrough() {
		return clickThrough;
	}
	public void setClickThrough(String mClickThrough) {
		this.clickThrough = mClickThrough;
	}

}
