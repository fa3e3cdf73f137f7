/*
 * Stand-in for FlycoBanner's ZoomInEnter, which no package registry serves: the animation that the
 * stand-in BaseBanner plays on the slide it selects, a zoom from 80 % to full size.
 */
package com.flyco.banner.anim.select;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ZoomInEnter extends ScaleAnimation {

	public ZoomInEnter() {
		super(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(300);
	}
}
