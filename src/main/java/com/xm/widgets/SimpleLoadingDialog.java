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
 * Loading dialog whose latest instance is kept in a static field. Each createDialog call replaces
 * it.
 */
public final class SimpleLoadingDialog extends Dialog
{
  private static SimpleLoadingDialog instance = null;
  private Context context = null;

  private SimpleLoadingDialog(Context paramContext)
  {
    super(paramContext);

    this.context = paramContext;
  }

  private SimpleLoadingDialog(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);

    this.context = paramContext;
  }

  public static SimpleLoadingDialog createDialog(Context paramContext)
  {
    instance = new SimpleLoadingDialog(paramContext, ResourceHelper.getResourceId(paramContext, "style", "XM_ProgressDialog"));

    instance.setContentView(ResourceHelper.getResourceId(paramContext, "layout", "xm_layout_loading"));

    // Gravity 17 is CENTER.
    instance.getWindow().getAttributes().gravity = 17;

    return instance;
  }

  @Override
  public final void onWindowFocusChanged(boolean paramBoolean)
  {
    // Animates the static instance, not necessarily this dialog, but resolves ids with this
    // dialog's context.
    if (instance == null) {
      return;
    }

    Context localContext = this.context;

    View localView = instance.findViewById(ResourceHelper.getResourceId(localContext, "id", "xm_loading_iv"));

    ImageView localImageView = (ImageView)localView;

    // Endless linear spin about the icon's centre, one turn per 1500 ms. It restarts on every
    // focus change.
    RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);

    localRotateAnimation.setDuration(1500L);

    localRotateAnimation.setRepeatCount(-1);

    localRotateAnimation.setInterpolator(new LinearInterpolator());

    localRotateAnimation.setRepeatMode(1);

    localImageView.startAnimation(localRotateAnimation);
  }

  public final SimpleLoadingDialog setMessage(String paramString)
  {
    // Writes into the static instance even though this is an instance method. Returns that
    // instance, and skips the text when the view is missing.
    if (instance != null)
    {
      Context localContext = this.context;

      View localView = instance.findViewById(ResourceHelper.getResourceId(localContext, "id", "xm_loading_tv"));

      TextView localTextView = (TextView)localView;

      if (localTextView != null) {
        localTextView.setText(paramString);
      }
    }
    return instance;
  }
}
