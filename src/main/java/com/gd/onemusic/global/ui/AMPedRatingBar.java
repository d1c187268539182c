/*
 * A seek bar that shows a rating of up to five by swapping its whole background image, with no
 * thumb or progress track drawn. Progress runs from 0 to 5. When progress changes,
 * onProgressChanged calls setRatingIcon, which picks one of the ratingbar drawables for that
 * value. setRating writes a rating into progress and getRating maps progress back to a rating from
 * 1 to 5.
 */
package com.gd.onemusic.global.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.gd.onemusic.R;

public class AMPedRatingBar extends SeekBar implements OnSeekBarChangeListener{

	private static final int MAX=5;
	
	public AMPedRatingBar(Context context) {
		super(context);
		setProgressDrawable(null);
		// Disable moving thumb throughout the seekBar.
		setThumb(null);
		setOnSeekBarChangeListener(this);
		setMax(MAX);
		
		// Turns 260 by 52 density-independent pixels into pixels, rounding to the nearest; at
		// density 1.5 this gives 390 by 78.
		float scale=context.getResources().getDisplayMetrics().density;
		int width=(int) (260 * scale + 0.5f);
		int height=(int) (52 * scale + 0.5f);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,height);
		this.setLayoutParams(lp);
		// The padding is in raw pixels and is not scaled by density.
		this.setPadding(0, 10, 0, 10);
		this.setFocusable(false);
	}

	/**
	 * Progress 4 and 5 both show ratingbar_5, and any value outside 0 to 5 shows ratingbar_0; for
	 * example setRating(0) passes -1 here and shows ratingbar_0.
	 */
	private void setRatingIcon(int rateIndex){
		switch (rateIndex) {
		case (0):
			setBackgroundResource(R.drawable.ratingbar_1);
			break;
		case (1):
			setBackgroundResource(R.drawable.ratingbar_2);
			break;
		case (2):
			setBackgroundResource(R.drawable.ratingbar_3);
			break;
		case (3):
			setBackgroundResource(R.drawable.ratingbar_4);
			break;
		case (4):
			setBackgroundResource(R.drawable.ratingbar_5);
			break;
		case (5):
			setBackgroundResource(R.drawable.ratingbar_5);
			break;
		default:
			setBackgroundResource(R.drawable.ratingbar_0);
			break;
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		setRatingIcon(progress);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		int rateIndex=this.getProgress();
		setRatingIcon(rateIndex);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int rateIndex=this.getProgress();
		setProgress(rateIndex);
	}
	
	/**
	 * Progress 0 to 4 give ratings 1 to 5, and progress 5 also gives 5; for example progress 2
	 * returns 3.
	 */
	public int getRating(){
		int rateIndex=this.getProgress();
		if(rateIndex<5){
			rateIndex=rateIndex+1;
		}
		return rateIndex;
	}
	
	public void setRating(int rateIndex){
		// Progress is the rating less one, as getRating reads it back.
		setProgress(rateIndex-1);
		// An unchanged or clamped progress calls no onProgressChanged, so the icon is set here too.
		setRatingIcon(rateIndex-1);
	}

}
