/*
 * Two url strings for one image, a remote file url and an image url, both null until set.
 */
package com.raltalia.mayi_saler_app.model;

public class PhotoVo {
	private String remoteFileUrl;
	private String imgUrl;

	public String getRemoteFileUrl() {
		return remoteFileUrl;
	}

	public void setRemoteFileUrl(String remoteFileUrl) {
		this.remoteFileUrl = remoteFileUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
