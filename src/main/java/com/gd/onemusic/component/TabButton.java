/*
 * A button whose background switches between two drawable resources according to an active flag
 * set through setActive.
 */
package com.gd.onemusic.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.gd.onemusic.R;

public class TabButton extends Button {
	
	/**
	 * Starts inactive, but no background is applied until setActive is first called.
	 */
	private boolean active = false;
	private int drawable_resource = R.drawable.btn_tab;
	private int drawable_resource_active = R.drawable.btn_tab_active; 
	

	public TabButton(Context context) {
		super(context);
	}

	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean isActive() {
		return active;
	}

	public int getDrawable_resource() {
		return drawable_resource;
	}

	/**
	 * A new resource for either state takes effect at the next setActive call, not at once.
	 */
	public void setDrawable_resource(int drawable_resource) {
		this.drawable_resource = drawable_resource;
	}

	public int getDrawable_resource_active() {
		return drawable_resource_active;
	}

	public void setDrawable_resource_active(int drawable_resource_active) {
		this.drawable_resource_active = drawable_resource_active;
	}

	public void setActive(boolean active) {
		this.active = active;
		updateStatus(drawable_resource, drawable_resource_active);
	}
	
	private void updateStatus(int resid, int resid_active) {
		// A negative id skips that background. When the button is active but the active id is
		// negative, the normal resource is used instead.
		if (active == true && resid_active >= 0) {
			setBackgroundResource(resid_active);
		} else if (resid >= 0) {
			setBackgroundResource(resid);
		}
		this.invalidate();
	}

}
