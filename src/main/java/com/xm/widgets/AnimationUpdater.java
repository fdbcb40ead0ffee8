/*
 * Moves the float window sideways while a ValueAnimator runs: each frame copies the animated int
 * into the owner's layout x and re-lays out its window.
 */
package com.xm.widgets;

import android.animation.ValueAnimator;

final class AnimationUpdater
        implements ValueAnimator.AnimatorUpdateListener
{
    private FloatView owner;

    AnimationUpdater(FloatView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator)
    {
        this.owner.floatParams.x = (Integer) animator.getAnimatedValue();

        this.owner.windowManager.updateViewLayout(this.owner.floatView, this.owner.floatParams);
    }
}
