/*
 * Click handler for the tip dialog's cancel button; it closes the dialog without calling the
 * confirm callback.
 */
package com.xm.widgets;

import android.view.View;

final class CancelClickListener
        implements View.OnClickListener
{
    private TipDialog dialog;

    CancelClickListener(TipDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
