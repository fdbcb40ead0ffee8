package com.xm.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xm.util.ResourceHelper;

/**
 * Two-button tip dialog. It cannot be cancelled by back or an outside touch, so one of the buttons
 * must dismiss it.
 */
public final class TipDialog
    extends Dialog
{
    private Context context;
    private Button continueButton;
    private Button cancelButton;
    private TextView contentView;
    private TextView titleView;
    ConfirmListener callback;

    public TipDialog(Context paramContext)
    {
        // The layout must contain all four ids. A missing one leaves its field null, and the
        // matching setter then throws NullPointerException.
        super(paramContext, ResourceHelper.getResourceId(paramContext, "style", "XM_Tips_Dialog"));

        this.context = paramContext;


        LayoutInflater localLayoutInflater = getLayoutInflater();

        View localView = localLayoutInflater.inflate(ResourceHelper.getResourceId(paramContext, "layout", "xm_layout_tip_dialog"), null);


        Button localButton1 = (Button)localView.findViewById(ResourceHelper.getResourceId(paramContext, "id", "xm_tips_continue_bt"));

        this.continueButton = localButton1;

        Button localButton2 = (Button)localView.findViewById(ResourceHelper.getResourceId(paramContext, "id", "xm_tips_cancel_bt"));

        this.cancelButton = localButton2;

        TextView localTextView1 = (TextView)localView.findViewById(ResourceHelper.getResourceId(paramContext, "id", "xm_tips_content_tv"));

        this.contentView = localTextView1;

        TextView localTextView2 = (TextView)localView.findViewById(ResourceHelper.getResourceId(paramContext, "id", "xm_layout_tips_titile"));

        this.titleView = localTextView2;

        // Both calls together leave the buttons as the only way to close the dialog.
        setCanceledOnTouchOutside(false);

        setCancelable(false);

        super.setContentView(localView);

        // Listeners read callback at click time, so setCallback may be called after construction.
        this.continueButton.setOnClickListener(new ContinueClickListener(this));

        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Repeats the constructor's inflation. The new buttons have no listeners until bindListeners
     * runs.
     */
    private void inflateViews()
    {
        Context localContext1 = this.context;

        Context localContext2 = this.context;

        LayoutInflater localLayoutInflater = getLayoutInflater();

        View localView = localLayoutInflater.inflate(ResourceHelper.getResourceId(localContext2, "layout", "xm_layout_tip_dialog"), null);


        Button localButton1 = (Button)localView.findViewById(ResourceHelper.getResourceId(localContext1, "id", "xm_tips_continue_bt"));

        this.continueButton = localButton1;

        Button localButton2 = (Button)localView.findViewById(ResourceHelper.getResourceId(localContext1, "id", "xm_tips_cancel_bt"));

        this.cancelButton = localButton2;

        TextView localTextView1 = (TextView)localView.findViewById(ResourceHelper.getResourceId(localContext1, "id", "xm_tips_content_tv"));

        this.contentView = localTextView1;

        TextView localTextView2 = (TextView)localView.findViewById(ResourceHelper.getResourceId(localContext1, "id", "xm_layout_tips_titile"));

        this.titleView = localTextView2;

        setCanceledOnTouchOutside(false);

        setCancelable(false);

        super.setContentView(localView);
    }

    private void bindListeners()
    {
        this.continueButton.setOnClickListener(new ContinueClickListener(this));

        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * A null callback is allowed; the buttons then only dismiss.
     */
    public final void setCallback(ConfirmListener paramConfirmListener)
    {
        this.callback = paramConfirmListener;
    }

    public final void setContentText(String content) {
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

    /**
     * Callback for the two tip buttons.
     */
    public static abstract interface ConfirmListener
    {
        public abstract void onConfirm();

        public abstract void onCancel();
    }
}
