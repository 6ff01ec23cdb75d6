/*
 * Runs alpha fades and endless rotations on views, keeping the last started animator in one static
 * field that the listener and stop calls act on.
 */
package com.dordarix.bycar.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 动画工具；setAnimatorListener 和 stopAnim 作用于最近开始的动画
 */
public class AnimUtils {

    private static ObjectAnimator animator;

    /**
     * 淡入（show 为 true）或淡出；interpolator 为 null 时匀速
     */
    public static void animateView(View view, TimeInterpolator interpolator, int duration, boolean show) {
        // The fade always starts from exactly 0 or 1, not from the view's current alpha.
        animator = ObjectAnimator.ofFloat(view, "alpha", show ? 0f : 1f, show ? 1f : 0f);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration).start();
    }

    public static void setAnimatorListener(Animator.AnimatorListener listener) {
        // Needs animateView or startRotate to have run first, since the field is null until then.
        animator.addListener(listener);
    }

    /**
     * 不停地旋转，每 duration 毫秒一圈
     */
    public static void startRotate(View view, int duration) {
        animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration).start();
    }

    public static void stopAnim() {
        // Ending the endless rotation jumps it to 360 degrees, which looks the same as 0.
        if (animator != null) animator.end();
    }
}
