package com.torrovex.bsst.entity.main;

/**
 * 下载任务：文件地址与保存路径（保存路径为空时下载到默认位置）。
 */
public class DownLoadInfo {

	private String fileUrl;
	private String savePath;

	public DownLoadInfo(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
