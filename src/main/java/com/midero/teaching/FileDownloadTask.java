package com.midero.teaching;

import com.midero.uplus.asynctask.DownloadAsyncTask;
import com.midero.uplus.update.TaskInfo;

/**
 * Downloads a TaskInfo's URL to its storage location through DownloadAsyncTask and reports to a
 * FileDownloadListener; progress and total size are kept on the TaskInfo.
 */
public class FileDownloadTask {
	private FileDownloadListener listener;
	private DownloadAsyncTask task;

	public FileDownloadTask(FileDownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Each call replaces the held task, so stopDownload and isCancelled reach only the latest one.
	 */
	public void startDownload(final TaskInfo taskInfo) {
		task = new DownloadAsyncTask(new DownloadAsyncTask.CommonDownloadListener() {

			@Override
			public void downloadSuccess(Object result, long serverTime) {
				listener.onSuccess(taskInfo);
			}

			@Override
			public void downloadFalse(Object result) {
				listener.onFailure(taskInfo);
			}

			@Override
			public void haveDownloadPercent(Object result, int percent) {
				// The percent is not passed on; listeners read progress and total size from the
				// TaskInfo.
				listener.onProgress(taskInfo);
			}
		});
		task.execute(taskInfo);
	}

	public void stopDownload() {
		if (task != null) {
			task.cancel(true);
		}
	}

	public boolean isCancelled() {
		// False before any download has started.
		return task != null && task.isCancelled();
	}

	public interface FileDownloadListener {
		void onSuccess(TaskInfo taskInfo);

		void onFailure(TaskInfo taskInfo);

		void onProgress(TaskInfo taskInfo);
	}
}
