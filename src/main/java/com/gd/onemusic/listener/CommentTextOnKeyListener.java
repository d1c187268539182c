/*
 * On an Enter key-down inside an AutoCompleteTextView, hides the soft keyboard through
 * FunctionUtil, clears the field and consumes the event. Every other key, the key-up event and any
 * other view return false so default handling proceeds.
 */
package com.gd.onemusic.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.gd.onemusic.util.FunctionUtil;

public class CommentTextOnKeyListener implements View.OnKeyListener {

	private Context context;

	public CommentTextOnKeyListener(Context context) {
		this.context = context;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_ENTER && v != null
					&& v instanceof AutoCompleteTextView) {

				FunctionUtil.hideVirtualKeyBroad(context, v);
				((AutoCompleteTextView) v).setText("");

				return true;
			}
		}
		return false;
	}

}
