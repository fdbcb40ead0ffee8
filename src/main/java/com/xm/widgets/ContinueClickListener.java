/*
 * Click handler for the tip dialog's continue button: it calls the confirm callback when one is
 * set, then dismisses the dialog either way.
 */
package com.xm.widgets;

import android.view.View;

final class ContinueClickListener
        implements View.OnClickListener
{
    private TipDialog dialog;

    ContinueClickListener(TipDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.dialog.callback != null)
        {
            this.dialog.callback.onConfirm();
        }
        this.dialog.dismiss();
    }
}
