/*
 * Opens XMUsercenterActivity from the activity held by XMSDK when the float button is tapped.
 */
package com.xm.widgets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.xm.bean.UserSession;
import com.xm.sdk.XMSDK;
import com.xm.view.XMUsercenterActivity;

final class FloatClickListener
        implements View.OnClickListener
{
    private FloatView owner;

    FloatClickListener(FloatView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        // A release that ends a drag still reaches this listener, because onTouch returns false;
        // the drag flag makes that click do nothing.
        if (!this.owner.isDragging)
        {
            // A null or empty phone number in the session makes the tap do nothing.
            if (TextUtils.isEmpty(UserSession.getInstance().getPhone())) {
                return;
            }
            Intent intent = new Intent(XMSDK.mActivity, XMUsercenterActivity.class);

            XMSDK.mActivity.startActivity(intent);
        }
    }
}
