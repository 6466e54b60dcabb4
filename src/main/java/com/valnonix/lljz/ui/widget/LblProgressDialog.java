/*
 * Shows a progress dialog without a title, containing a spinner and one message, through the
 * support fragment manager. The static show method builds, configures and displays it in one call.
 * Cancel and dismiss events are passed on to optional listeners the caller registers.
 */
package com.valnonix.lljz.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonix.lljz.R;

public class LblProgressDialog extends DialogFragment {
    private CharSequence mMessage;
    private TextView mMessageView;
    private ProgressBar mProgress;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * The context must be a FragmentActivity or the cast throws. The dialog is added under one
     * fixed tag, so several open at once share that tag.
     */
    public static LblProgressDialog show(Context context, CharSequence message, boolean cancelable) {

        LblProgressDialog dialog = new LblProgressDialog();
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        FragmentActivity a = (FragmentActivity) context;
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScanLoginWebWxInfoDialog);
        dialog.show(a.getSupportFragmentManager(), "ECPProgressDialog");
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside the dialog never close it; whether Back closes it depends on the
        // cancelable flag given to show.
        getDialog().setCanceledOnTouchOutside(false); // 点击屏幕Dialog不消失
        return inflater.inflate(R.layout.lbl_progress_dialog, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        mProgress = (ProgressBar) view.findViewById(R.id.ecp_progress_dialog_icon);
        mMessageView = (TextView) view.findViewById(R.id.ecp_progress_dialog_msg);
        // The message is stored first and applied only here, so calling setMessage after the view
        // exists changes the field but not the visible text.
        mMessageView.setText(mMessage);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    /**
     * The base cancel handling runs first, then the caller's listener, if one was set.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * The caller's dismiss listener runs after the base class has handled the dismissal.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

}
