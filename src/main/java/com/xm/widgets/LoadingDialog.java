/*
 * Centred loading dialog with a spinning image and a text line, built by a static factory that
 * keeps the newest dialog in a static field. Each constructor call also stores its context
 * statically, and the view ids are resolved through that shared context. The spin is started from
 * the window-focus callback, each time the window's focus changes.
 */
package com.xm.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.util.ResourceHelper;

public final class LoadingDialog
        extends Dialog
{
    /**
     * The newest dialog from createDialog; the focus callback and setMessage act on it, not
     * necessarily on this.
     */
    private static LoadingDialog instance = null;
    private static Context appContext = null;

    private LoadingDialog(Context context)
    {
        super(context);

        appContext = context;
    }

    private LoadingDialog(Context context, int themeResId)
    {
        super(context, themeResId);

        appContext = context;
    }

    private static LoadingDialog createDialog(Context context)
    {
        instance = new LoadingDialog(context, ResourceHelper.getResourceId(context, "style", "XM_ProgressDialog"));

        instance.setContentView(ResourceHelper.getResourceId(appContext, "layout", "xm_layout_loading_dialog"));

        // The dialog is centred on screen.
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;

        return instance;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        if (instance == null) {
            return;
        }

        ImageView imageView = instance.findViewById(ResourceHelper.getResourceId(appContext, "id", "xm_loading_dialog_iv"));

        // Pivots of 0.5 relative to itself turn the image about its centre, one turn per 1500 ms
        // at constant speed, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

        rotateAnimation.setDuration(1500L);

        rotateAnimation.setRepeatCount(Animation.INFINITE);

        rotateAnimation.setInterpolator(new LinearInterpolator());

        rotateAnimation.setRepeatMode(Animation.RESTART);

        imageView.startAnimation(rotateAnimation);
    }

    private static LoadingDialog setMessage(String message)
    {
        if (instance != null)
        {
            TextView textView = instance.findViewById(ResourceHelper.getResourceId(appContext, "id", "xm_loading_dialog_tv"));

            // A layout without that text view leaves the message unset, and the dialog is still
            // returned.
            if (textView != null) {
                textView.setText(message);
            }
        }
        return instance;
    }
}
