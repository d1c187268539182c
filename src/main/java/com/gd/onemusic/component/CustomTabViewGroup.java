/*
 * Holds several children measured to its own exact size, shows one at a time and swaps them with a
 * vertical slide. setToScreen slides the shown child down and out; when that ends, the new child
 * slides in from above, the group scrolls sideways to it and the listener gets onTabViewGone. When
 * the slide in ends, the group scrolls again and the listener gets onTabViewGetIn.
 */
package com.gd.onemusic.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class CustomTabViewGroup extends ViewGroup{ 
	/**
	 * onLayout acts only on these two values; setmOrientation takes any int, and a value other
	 * than 0 or 1 places no children.
	 */
	private static final int HORIZONTAL = 0x00000000;  
	private static final int VERTICAL = 0x00000001;  
	
	private int mOrientation = HORIZONTAL;
	private int mCurrentScreen = 0;
	
	private CustomTabViewGroup.TabViewListener listener;
	
	public void setmOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
	}
	
	public CustomTabViewGroup(Context context) { 
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	public CustomTabViewGroup(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		this.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Shows a child without visible motion: a translate from 0 to 0 still runs for 500 ms, and its
	 * end listener scrolls to the child and fires onTabViewGetIn. currentScreen must be a valid
	 * child index.
	 */
	public void setCurrentScreen(int currentScreen) {
		mCurrentScreen = currentScreen;
		View child = this.getChildAt(currentScreen);
		child.setAnimation(inFromTopAnimation(0f, 0f));
		// The animation given by setAnimation starts on the next draw, which invalidate requests.
		this.invalidate();
	}
	
	public void setToScreen(int whichScreen) {
		// The outgoing child is read before mCurrentScreen changes, so it is that child that
		// slides out. The end listener reads the field later and so brings in the new one.
		View child = this.getChildAt(mCurrentScreen);
		mCurrentScreen = whichScreen;
		child.setAnimation(outToBottomAnimation(0f, 1f));
		this.invalidate();
	}
	
	public int getCurrentScreen() {
		return mCurrentScreen;
	}
	
	// Animation of entering, in from the top  

    private Animation inFromTopAnimation(float f, float t) {   
        Animation inFromLeft = new TranslateAnimation(   
        		Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,   
                Animation.RELATIVE_TO_PARENT, f, Animation.RELATIVE_TO_PARENT, t  
        		);
        
        inFromLeft.setDuration(500);   
        inFromLeft.setInterpolator(new AccelerateInterpolator());   
        
        inFromLeft.setAnimationListener(new Animation.AnimationListener() {   
            // animation listener   
            
            public void onAnimationEnd(Animation animation) {   
            	View child = CustomTabViewGroup.this.getChildAt(mCurrentScreen);
            	// Shifts the content so the current child fills the viewport, taking every child
            	// to share its width; for example index 2 with width 480 gives scrollTo(960, 0).
            	scrollTo(mCurrentScreen * child.getWidth(), 0);  
            	if (listener != null) {
            		listener.onTabViewGetIn();
            	}
            }   
  
            public void onAnimationRepeat(Animation animation) {   
            }   
  
            public void onAnimationStart(Animation animation) {   
            }   
        });   
        
        return inFromLeft;   
    }   
	
	// Animation of leaving, out to the bottom  
    private Animation outToBottomAnimation(float f, float t) {   
        Animation outtoRight = new TranslateAnimation(   
        		Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,   
                Animation.RELATIVE_TO_PARENT, f, Animation.RELATIVE_TO_PARENT, t  
        		);
        outtoRight.setDuration(500);   
        outtoRight.setInterpolator(new AccelerateInterpolator());   
        outtoRight.setAnimationListener(new Animation.AnimationListener() {   

            public void onAnimationEnd(Animation animation) {   
            	View child = CustomTabViewGroup.this.getChildAt(mCurrentScreen);
            	// Starts one parent height above its place (-1) and slides to 0, so the new child
            	// drops in from the top; its own end listener then fires onTabViewGetIn.
            	child.setAnimation(inFromTopAnimation(-1f, 0f));
            	CustomTabViewGroup.this.invalidate();
            	scrollTo(mCurrentScreen * child.getWidth(), 0);
            	if (listener != null) {
            		listener.onTabViewGone();
            	}
            }   
  
            public void onAnimationRepeat(Animation animation) {   
            }   
  
            public void onAnimationStart(Animation animation) {   
            }   
        });   
        return outtoRight;   
    } 
	
	/**
	 * Children sit edge to edge from the origin, each at its measured size, so in a row child i
	 * starts at i times the common width; gone children take no space.
	 */
	@Override 
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		if (mOrientation == HORIZONTAL) { 
			int childLeft = 0; 
			final int count = getChildCount(); 
			for (int i=0; i< count; i++) { 
				final View child = getChildAt(i); 
				if ( child.getVisibility() != View.GONE) { 
					final int childWidth = child.getMeasuredWidth(); 
					child.layout(childLeft, 0, childLeft+childWidth, child.getMeasuredHeight()); 
					childLeft += childWidth;
				} 
			} 
		} else if (mOrientation == VERTICAL){ 
			//竖屏
			if (mOrientation == VERTICAL) { 
				int childTop = 0; 
				final int count = getChildCount(); 
				for (int i=0; i< count; i++) { 
					final View child = getChildAt(i); 
					if (child.getVisibility() != View.GONE) { 
						final int childHeight = child.getMeasuredHeight(); 
						child.layout(0, childTop, child.getMeasuredWidth(), childTop + childHeight); 
						childTop += childHeight; 
					} 
				} 
			} 
		} 
	} 
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 宽度和高度的测量模式都必须为EXACTLY
		final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		// Both dimensions must arrive as exact sizes; a wrap_content or unspecified spec throws
		// IllegalStateException, and each child then gets these same exact specs.
		if (widthMode != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}
		final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException("error mode.");
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setTabViewListener(CustomTabViewGroup.TabViewListener listener) {
		this.listener = listener;
	}
	
	public interface TabViewListener {
		void onTabViewGone();
		void onTabViewGetIn();
	}
	
	
}
