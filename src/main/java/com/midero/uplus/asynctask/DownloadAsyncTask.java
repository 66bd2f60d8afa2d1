/*
 * The transfer runs on the worker thread and publishes a whole-number percent only when it
 * changes. The outcome is reported on the main thread, either as downloadSuccess with the server's
 * Date header time or as downloadFalse. The type field only labels log lines.
 */
package com.midero.uplus.asynctask;

import android.os.AsyncTask;

import com.midero.uplus.update.TaskInfo;
import com.midero.uplus.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes a TaskInfo's URL to its storage location, keeping progress and total size on the
 * TaskInfo. The bytes go to a partial file beside it, which replaces the file only once it holds
 * the whole length the server announced. When it can break down, a partial file is continued
 * with a Range request.
 */
public class DownloadAsyncTask extends AsyncTask<TaskInfo, Integer, Boolean> {
	private static final String TAG = "DownloadAsyncTask";
	private CommonDownloadListener listener;
	private int type;
	private boolean canBreakDown;
	private TaskInfo taskInfo;
	private long serverTime;

	public DownloadAsyncTask(CommonDownloadListener listener) {
		this.listener = listener;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCanBreakDown(boolean canBreakDown) {
		this.canBreakDown = canBreakDown;
	}

	@Override
	protected Boolean doInBackground(TaskInfo... params) {
		taskInfo = params[0];
		File file = new File(taskInfo.getStorageLocation());
		File part = new File(file.getPath() + ".part");
		// The download resumes from the partial file's length only if canBreakDown was set before
		// execute; otherwise the partial file is rewritten from byte 0.
		long start = canBreakDown && part.exists() ? part.length() : 0;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(taskInfo.getDownloadUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			serverTime = conn.getDate();
			// A 200 means the server ignored the range and sent the whole file, so the offset is
			// reset and the partial file is overwritten rather than appended to. Any code other
			// than 200 or 206 fails the task.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				LogUtil.w(TAG, "type " + type + " " + taskInfo.getDownloadUrl() + " answered " + code);
				return false;
			}
			// Content length counts only the bytes of this response, so the offset is added back:
			// 4000 bytes on disk plus a 6000-byte 206 body gives a total of 10000.
			long total = start + conn.getContentLength();
			taskInfo.setTotalSize(total);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part, start > 0);
			long done = start;
			try {
				byte[] buffer = new byte[8192];
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Cancelling is checked between buffers, and the bytes already written stay in
					// the partial file for a later resume.
					if (isCancelled()) {
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					taskInfo.setProgress(done);
					// Example: 2500 of 10000 bytes gives 25; when no positive total is known the
					// percent stays 0.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A stream that ends early keeps its partial file and fails, so a short transfer never
			// replaces the target.
			if (done < total) {
				LogUtil.w(TAG, "type " + type + " " + taskInfo.getDownloadUrl() + " ended at " + done + " of " + total);
				return false;
			}
			return part.renameTo(file);
		} catch (IOException e) {
			LogUtil.w(TAG, "type " + type + " " + taskInfo.getDownloadUrl() + " " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.haveDownloadPercent(taskInfo, values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			listener.downloadSuccess(taskInfo, serverTime);
		} else {
			listener.downloadFalse(taskInfo);
		}
	}

	public interface CommonDownloadListener {
		void downloadSuccess(Object result, long serverTime);

		void downloadFalse(Object result);

		void haveDownloadPercent(Object result, int percent);
	}
}
