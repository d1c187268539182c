/*
 * A callback for an image request: one method receives the obtained bitmap, the other reports
 * failure.
 */
package com.gd.onemusic.listener;

import android.graphics.Bitmap;

public interface ImageListener {
	public void onGetImageSucess(Bitmap bitmap);

	public void onGetImageFail();

}
