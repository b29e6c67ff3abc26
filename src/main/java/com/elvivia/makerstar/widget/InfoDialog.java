/*
 * Message dialog with a content text and one OK button. onCreate binds the text view and wires the
 * OK button, so a click closes the dialog and then calls the optional listener. setContentText
 * needs onCreate to have run first.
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
 * 提示信息对话框，只有一个确定按钮
 */
public class InfoDialog extends Dialog {

    private TextView tv_info_content;
    private OnInfoEvent mListener;

    public InfoDialog(Context context, OnInfoEvent listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        tv_info_content = findViewById(R.id.tv_info_content);
        // The button is never stored in a field; its click handler is its only use.
        findViewById(R.id.btn_info_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Unlike ConfirmDialog, this null check lets a caller pass no listener and have OK
                // just close the dialog.
                if (mListener != null) {
                    mListener.onOk();
                }
            }
        });
    }

    public void setContentText(String text) {
        tv_info_content.setText(text);
    }

    /**
     * 点击确定的回调，可为null
     */
    public interface OnInfoEvent {
        void onOk();
    }
}
