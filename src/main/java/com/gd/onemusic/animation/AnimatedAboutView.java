/*
 * Slides the about image up from the bottom of the view and, on a tap, slides it back down and
 * then hides the view. showAbout sizes the drawable to the last measured view size, makes the view
 * visible and starts a translate animation that onDraw draws through an AnimateDrawable. A click
 * swaps in the reverse animation, drops the click listener and sets the view GONE after the same
 * 500 ms.
 */
package com.gd.onemusic.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.gd.onemusic.R;

/**
 * 以动画展示介绍图，点击后收起
 *
 */
public class AnimatedAboutView extends View implements View.OnClickListener{
	private Drawable aboutDrawable;
	
	/// 动效持续时间
	private static final int DURATION = 500;

	/// 显示与退出动画
	private Animation showAnimation;
	private Animation outAnimation;
	
    ///要显示的图匹
	private AnimateDrawable mDrawable;
	
	/**
	 * Static, so shared by all instances; zero until onSizeChanged runs, and then showAbout gets
	 * zero bounds and no slide distance.
	 */
	private static int HEIGHT = 0;
	private static int WIDTH = 0;
	
	/**
	 * 构建简单的动画展示提示图
	 * @param context
	 */
	public AnimatedAboutView(Context context){
		super(context);
		
		setFocusable(false);
		
		// Intrinsic bounds here are replaced by the view size in showAbout.
		this.aboutDrawable = context.getResources().getDrawable(R.drawable.about);
	    
		this.aboutDrawable.setBounds(0, 0, this.aboutDrawable.getIntrinsicWidth(),
				this.aboutDrawable.getIntrinsicHeight());
	}
	
	private void setupShowAnimation(){
		this.setOnClickListener(this);
		
		// Y moves from HEIGHT to 0: with a height of 800 the image starts 800 px lower and ends in
		// place.
		this.showAnimation = new TranslateAnimation(0,0,HEIGHT,0);
		
		
		this.showAnimation.setDuration(DURATION);
		this.showAnimation.initialize(10, 10, 10, 10);
		
		this.mDrawable = new AnimateDrawable(this.aboutDrawable, showAnimation);
	}
	
	private void setupOutAnimation(){
		/// 关闭点击事件
		this.setOnClickListener(null);
		
		// Reverse of the show slide, ending HEIGHT below the view.
		this.outAnimation = new TranslateAnimation(0,0,0,HEIGHT);
		this.outAnimation.setDuration(DURATION);
		this.outAnimation.initialize(10, 10, 10, 10);
		this.mDrawable = new AnimateDrawable(this.aboutDrawable, outAnimation);
		
	}
	
	public void showAbout(){
		
		this.aboutDrawable.setBounds(0, 0, WIDTH, HEIGHT);
		
		this.setVisibility(View.VISIBLE);
		
		setupShowAnimation();
		
		showAnimation.startNow();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mDrawable!=null){
			mDrawable.draw(canvas);
		}
		
		// Requests another frame after every draw so the animation keeps advancing.
		invalidate();
	}

	@Override
	public void onClick(View v) {
		
		setupOutAnimation();
		
		outAnimation.startNow();
		
		/// 动画结束后隐藏
		new Handler(){
			
		   @Override
		   public void handleMessage(Message msg) {
			   // onClick runs on the UI thread, so this Handler posts back to it and the view
			   // hides just as the slide ends.
			   setVisibility(View.GONE);
		   }
		   
		}.sendEmptyMessageDelayed(0, DURATION);
		
	}
	
	  @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		  HEIGHT=h; 
		  WIDTH =w;
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
}
