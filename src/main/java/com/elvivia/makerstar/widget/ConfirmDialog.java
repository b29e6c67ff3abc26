/*
 * Confirmation dialog built from the dialog_confirm layout. onCreate finds the title, content,
 * cancel and OK views and wires both buttons, so each click closes the dialog and then calls the
 * matching method of the listener passed to the constructor. The text and visibility setters write
 * straight to those views, so they only work once onCreate has run, which happens when the dialog
 * is first created or shown.
 */
package com.elvivia.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elvivia.makerstar.R;

/**
 * 确认对话框：标题、内容、取消和确定按钮
 */
public class ConfirmDialog extends Dialog {

    private TextView tv_confirm_title;
    private TextView tv_confirm_content;
    private TextView btn_confirm_cancel;
    private TextView btn_confirm_ok;
    /**
     * Required: both button handlers call it without a null check.
     */
    private OnConfirmEvent mListener;

    public ConfirmDialog(Context context, OnConfirmEvent listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // These fields stay null until this point, so a setter called before the dialog is created
        // throws NullPointerException.
        tv_confirm_title = findViewById(R.id.tv_confirm_title);
        tv_confirm_content = findViewById(R.id.tv_confirm_content);
        btn_confirm_cancel = findViewById(R.id.btn_confirm_cancel);
        btn_confirm_ok = findViewById(R.id.btn_confirm_ok);
        btn_confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so it is already gone whatever
                // the callback then does.
                dismiss();
                mListener.onCancel();
            }
        });
        btn_confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onConfirm();
            }
        });
    }

    public void setTitleText(String text) {
        tv_confirm_title.setText(text);
    }

    public void setContentText(String text) {
        tv_confirm_content.setText(text);
    }

    public void setCancelText(String text) {
        btn_confirm_cancel.setText(text);
    }

    public void setOkText(String text) {
        btn_confirm_ok.setText(text);
    }

    /**
     * 取消按钮的可见性，如View.GONE
     */
    public void setCancelVisible(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE; with GONE only the OK button is left.
        btn_confirm_cancel.setVisibility(visibility);
    }

    public interface OnConfirmEvent {
        void onConfirm();

        void onCancel();
    }
}
