package com.xm.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.util.ResourceHelper;

/**
 * Loading dialog tracked through static fields. Only the most recently created dialog is reachable
 * through instance.
 */
public final class LoadingDialog
        extends Dialog
{
    private static LoadingDialog instance = null;
    private static Context appContext = null;

    private LoadingDialog(Context paramContext)
    {
        super(paramContext);

        // Each construction replaces the shared static context.
        appContext = paramContext;
    }

    private LoadingDialog(Context paramContext, int paramInt)
    {
        super(paramContext, paramInt);

        appContext = paramContext;
    }

    private static LoadingDialog createDialog(Context paramContext)
    {
        instance = new LoadingDialog(paramContext, ResourceHelper.getResourceId(paramContext, "style", "XM_ProgressDialog"));

        instance.setContentView(ResourceHelper.getResourceId(appContext, "layout", "xm_layout_loading_dialog"));

        // Gravity 17 is CENTER, so the dialog is centred on screen.
        instance.getWindow().getAttributes().gravity = 17;

        return instance;
    }

    @Override
    public final void onWindowFocusChanged(boolean paramBoolean)
    {
        // Acts on the static instance rather than this. With several dialogs, only the latest one
        // is animated.
        if (instance == null) {
            return;
        }

        Context localContext = appContext;

        View localView = instance.findViewById(ResourceHelper.getResourceId(localContext, "id", "xm_loading_dialog_iv"));

        ImageView localImageView = (ImageView)localView;

        // Spins about the icon's own centre (relative-to-self pivot at 0.5, 0.5), one full turn
        // every 1500 ms, repeating without end. It restarts on every focus change.
        RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

        localRotateAnimation.setDuration(1500L);

        localRotateAnimation.setRepeatCount(-1);

        localRotateAnimation.setInterpolator(new LinearInterpolator());

        localRotateAnimation.setRepeatMode(1);

        localImageView.startAnimation(localRotateAnimation);
    }

    private static LoadingDialog setMessage(String paramString)
    {
        // Returns the static instance, which may be null. The text is skipped when the layout has
        // no such id.
        if (instance != null)
        {
            Context localContext = appContext;

            View localView = instance.findViewById(ResourceHelper.getResourceId(localContext, "id", "xm_loading_dialog_tv"));

            TextView localTextView = (TextView)localView;

            if (localTextView != null) {
                localTextView.setText(paramString);
            }
        }
        return instance;
    }
}
