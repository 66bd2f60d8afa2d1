/*
 * Holds one mutable download record. progress and totalSize let a caller work out how far the
 * download has gone, for example through UplusUtils.getPercent.
 */
package com.midero.uplus.update;

/**
 * A file to download: its URL, where it is stored, and the bytes done of the total.
 */
public class TaskInfo {
	private String fileName;
	private String downloadUrl;
	private String storageLocation;
	/**
	 * With getPercent, progress 512 of totalSize 2048 gives 0.25; a totalSize of 0 gives 0 instead
	 * of a division by zero.
	 */
	private long progress;
	private long totalSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getStorageLocation() {
		return storageLocation;
	}

	public void setStorageLocation(String storageLocation) {
		this.storageLocation = storageLocation;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	@Override
	public String toString() {
		return "TaskInfo [fileName=" + fileName + ", downloadUrl=" + downloadUrl + ", storageLocation="
				+ storageLocation + ", progress=" + progress + ", totalSize=" + totalSize + "]";
	}
}
