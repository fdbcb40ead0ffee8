package com.xm.widgets;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * Drives the snap animation by moving only the window's x.
 */
final class AnimationUpdater
        implements ValueAnimator.AnimatorUpdateListener
{
    private FloatView owner;

    AnimationUpdater(FloatView paramFloatView)
    {
        this.owner = paramFloatView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator paramValueAnimator)
    {
        // Each frame writes the animated x into floatParams and pushes a layout update. y is left
        // as the drag left it, so the view slides horizontally.
        FloatView localFloatView1 = this.owner;

        FloatView localFloatView2 = this.owner;

        WindowManager.LayoutParams localLayoutParams = localFloatView2.floatParams;

        Object localObject = paramValueAnimator.getAnimatedValue();

        int i = ((Integer)localObject).intValue();

        localLayoutParams.x = i;

        WindowManager localWindowManager = localFloatView1.windowManager;

        View localView = localFloatView1.floatView;

        WindowManager.LayoutParams localLayoutParams2 = localFloatView1.floatParams;

        localWindowManager.updateViewLayout(localView, localLayoutParams2);
    }
}
