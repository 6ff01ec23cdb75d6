package com.dordarix.bycar.callback;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose users override only onAnimationEnd.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}
