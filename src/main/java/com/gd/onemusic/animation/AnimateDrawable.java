package com.gd.onemusic.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws another drawable moved by an animation: each draw applies the animation's transformation
 * at the current animation time. The caller initializes and starts the animation, and redraws
 * for as long as it should move.
 */
public class AnimateDrawable extends Drawable {

	private final Drawable target;
	private final Animation animation;
	private final Transformation transformation = new Transformation();

	public AnimateDrawable(Drawable target, Animation animation) {
		this.target = target;
		this.animation = animation;
	}

	@Override
	public void draw(Canvas canvas) {
		int saveCount = canvas.save();
		transformation.clear();
		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
		canvas.concat(transformation.getMatrix());
		target.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(int alpha) {
		target.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		target.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return target.getOpacity();
	}

}
