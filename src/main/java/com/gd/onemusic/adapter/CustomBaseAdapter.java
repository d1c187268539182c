/*
 * Supplies an empty adapter base that reports no rows and builds no views. It keeps a busy flag
 * that subclasses can read or set, and it holds an image listener that redraws the list when an
 * image arrives.
 */
package com.gd.onemusic.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gd.onemusic.listener.ImageListener;

public class CustomBaseAdapter extends BaseAdapter {

	protected boolean isBusy = false;
	
	public int getCount() {
		return 0;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}
	/**
	 * A failed image is ignored, and a successful one only asks the attached views to redraw.
	 */
	protected ImageListener listUpdateImageListener = new ImageListener(){

		public void onGetImageFail() {			
		}

		public void onGetImageSucess(Bitmap bitmap) {
			notifyDataSetChanged();			
		}		
	};

	public boolean isBusy() {
		return isBusy;
	}	
	
	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	public void cleanUpAdapter() {
	}
}
