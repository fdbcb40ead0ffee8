/*
 * Modal tip dialog with a title, a content line and continue and cancel buttons whose texts are
 * set after construction. The constructor inflates the layout, finds the four views by resource
 * name, installs the layout and wires each button to its listener. Back presses and outside
 * touches are disabled, so the user can close it only with a button: continue calls the registered
 * ConfirmListener's onConfirm first, cancel just dismisses.
 */
package com.xm.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xm.util.ResourceHelper;

public final class TipDialog
    extends Dialog
{
    private Context context;
    private Button continueButton;
    private Button cancelButton;
    private TextView contentView;
    private TextView titleView;
    /**
     * Package-visible so ContinueClickListener can read it; while null, continue only closes the
     * dialog.
     */
    ConfirmListener callback;

    public TipDialog(Context context)
    {
        super(context, ResourceHelper.getResourceId(context, "style", "XM_Tips_Dialog"));

        this.context = context;

        // Inflated with a null parent because the view becomes the dialog's whole content.
        View view = getLayoutInflater().inflate(ResourceHelper.getResourceId(context, "layout", "xm_layout_tip_dialog"), null);

        this.continueButton = view.findViewById(ResourceHelper.getResourceId(context, "id", "xm_tips_continue_bt"));

        this.cancelButton = view.findViewById(ResourceHelper.getResourceId(context, "id", "xm_tips_cancel_bt"));

        this.contentView = view.findViewById(ResourceHelper.getResourceId(context, "id", "xm_tips_content_tv"));

        this.titleView = view.findViewById(ResourceHelper.getResourceId(context, "id", "xm_layout_tips_titile"));

        setCanceledOnTouchOutside(false);

        setCancelable(false);

        super.setContentView(view);

        // Listeners are attached after the buttons are found; each keeps a reference back to this
        // dialog to reach the callback and dismiss.
        this.continueButton.setOnClickListener(new ContinueClickListener(this));

        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    private void inflateViews()
    {
        View view = getLayoutInflater().inflate(ResourceHelper.getResourceId(this.context, "layout", "xm_layout_tip_dialog"), null);

        this.continueButton = view.findViewById(ResourceHelper.getResourceId(this.context, "id", "xm_tips_continue_bt"));

        this.cancelButton = view.findViewById(ResourceHelper.getResourceId(this.context, "id", "xm_tips_cancel_bt"));

        this.contentView = view.findViewById(ResourceHelper.getResourceId(this.context, "id", "xm_tips_content_tv"));

        this.titleView = view.findViewById(ResourceHelper.getResourceId(this.context, "id", "xm_layout_tips_titile"));

        setCanceledOnTouchOutside(false);

        setCancelable(false);

        super.setContentView(view);
    }

    private void bindListeners()
    {
        this.continueButton.setOnClickListener(new ContinueClickListener(this));

        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Can be set or replaced any time before the continue press; null clears it.
     */
    public final void setCallback(ConfirmListener callback)
    {
        this.callback = callback;
    }

    public final void setContentText(String content) {
        // The setters write straight into the views found by the constructor, so they can be
        // called before or after show.
        this.contentView.setText(content);
    }

    public final void setContinueText(String text)
    {
        this.continueButton.setText(text);
    }

    private void setCancelText(String text) {
        this.cancelButton.setText(text);
    }

    public final void setTitleText(String text)
    {
        this.titleView.setText(text);
    }

    private void setContinueVisibility(int visibility) {
        this.continueButton.setVisibility(visibility);
    }

    private void setCancelVisibility(int visibility) {
        this.cancelButton.setVisibility(visibility);
    }

    private static void initDefaults() {}

    public static abstract interface ConfirmListener
    {
        public abstract void onConfirm();

        public abstract void onCancel();
    }
}
