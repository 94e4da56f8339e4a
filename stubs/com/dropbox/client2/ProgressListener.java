// Stand-in for the Dropbox Android SDK v1 (not served by any registry here): told how many bytes a transfer has moved.
package com.dropbox.client2;

public abstract class ProgressListener {
	public abstract void onProgress(long bytes, long total);

	/** Least time in milliseconds between two onProgress calls. */
	public long progressInterval() {
		return 500L;
	}
}
