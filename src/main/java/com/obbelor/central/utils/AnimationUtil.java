/*
 * Builds 500 ms vertical slide animations for bringing a view in from below and sending it out
 * downward.
 */
package com.obbelor.central.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 从底部移入、移出底部的动画
 */
public class AnimationUtil {

	public static Animation moveToViewLocation() {
		// Y moves from one view height below its place to its place.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(500);
		return anim;
	}

	public static Animation moveToViewBottom() {
		// Y moves from its place to one view height below.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setDuration(500);
		return anim;
	}
}
