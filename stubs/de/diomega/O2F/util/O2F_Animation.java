/*
 * Stand-in for the O2F helper library's animations (the library is not available).
 */
package de.diomega.O2F.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class O2F_Animation {
	/**
	 * Rotates the view by fDegrees around the pivot (fractions of its size) and keeps it there.
	 */
	public static void gvRotate(View oView, float fDegrees, float fPivotX, float fPivotY, int iDuration) {
		RotateAnimation oRotation = new RotateAnimation(0, fDegrees, Animation.RELATIVE_TO_SELF, fPivotX, Animation.RELATIVE_TO_SELF, fPivotY);
		oRotation.setDuration(iDuration);
		oRotation.setFillAfter(true);
		oView.startAnimation(oRotation);
	}
}
