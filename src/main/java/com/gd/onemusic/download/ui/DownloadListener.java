package com.gd.onemusic.download.ui;

/**
 * Callbacks fired by DownloadQueue from its pool threads, not the UI thread.
 */
public interface DownloadListener {

	public void onDownloadComplete(Music music);
	
	// Be called when there comes a progress update.
    public void onDownloadUpdate(int progress);
	
	// Be called when starts downloading
	public void onDownloadConnect();
	
	public void onDownloadError(Music music, Exception e);
}
