package com.xm.widgets;

import android.view.View;

/**
 * Cancel button handler.
 */
final class CancelClickListener
        implements View.OnClickListener
{
    private TipDialog dialog;

    CancelClickListener(TipDialog paramTipDialog)
    {
        this.dialog = paramTipDialog;
    }

    @Override
    public final void onClick(View paramView)
    {
        // Dismisses the dialog whether or not a callback is set.
        if (this.dialog.callback != null)
        {
            TipDialog.ConfirmListener localListener = this.dialog.callback;
        }
        this.dialog.dismiss();
    }
}
