/*
 * Centred loading dialog with a spinning image and a message line, created through the public
 * createDialog factory, which replaces the static instance on each call. Its context is kept per
 * object and used to resolve the view ids, and the spin starts each time the window focus changes.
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

public final class SimpleLoadingDialog extends Dialog
{
  /**
   * Newest dialog from createDialog; setMessage and the focus callback work on it, so calling them
   * on an older dialog affects the newest one.
   */
  private static SimpleLoadingDialog instance = null;
  private Context context = null;

  private SimpleLoadingDialog(Context context)
  {
    super(context);

    this.context = context;
  }

  private SimpleLoadingDialog(Context context, int themeResId)
  {
    super(context, themeResId);

    this.context = context;
  }

  public static SimpleLoadingDialog createDialog(Context context)
  {
    instance = new SimpleLoadingDialog(context, ResourceHelper.getResourceId(context, "style", "XM_ProgressDialog"));

    instance.setContentView(ResourceHelper.getResourceId(context, "layout", "xm_layout_loading"));

      // Gravity goes into the window attributes before the dialog is shown, so the window opens
      // centred.
      instance.getWindow().getAttributes().gravity = Gravity.CENTER;

    return instance;
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus)
  {
    if (instance == null) {
      return;
    }

    ImageView imageView = instance.findViewById(ResourceHelper.getResourceId(this.context, "id", "xm_loading_iv"));

    RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

    rotateAnimation.setDuration(1500L);

    rotateAnimation.setRepeatCount(Animation.INFINITE);

    rotateAnimation.setInterpolator(new LinearInterpolator());

    rotateAnimation.setRepeatMode(Animation.RESTART);

    imageView.startAnimation(rotateAnimation);
  }

  /**
   * Returns the static instance to allow chaining, e.g. createDialog(context).setMessage(text) and
   * then show().
   */
  public final SimpleLoadingDialog setMessage(String message)
  {
    if (instance != null)
    {
      TextView textView = instance.findViewById(ResourceHelper.getResourceId(this.context, "id", "xm_loading_tv"));

      if (textView != null) {
        textView.setText(message);
      }
    }
    return instance;
  }
}
