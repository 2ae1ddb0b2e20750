package com.common.view.sweetalert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

/**
 * 从XML资源加载动画。
 * 返回的总是AnimationSet：资源本身是单个动画（如translate）时，装进一个AnimationSet再返回。
 */
public class OptAnimationLoader {

	private OptAnimationLoader() {
	}

	public static Animation loadAnimation(Context context, int id) {
		Animation anim = AnimationUtils.loadAnimation(context, id);
		if (anim instanceof AnimationSet) {
			return anim;
		}
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(anim);
		// The set takes its length from the child; the fill settings are carried over.
		set.setFillEnabled(anim.isFillEnabled());
		set.setFillBefore(anim.getFillBefore());
		set.setFillAfter(anim.getFillAfter());
		return set;
	}
}
