/*
 * Dialog with one text and one button, built from the dialog_limited layout. onCreate binds both
 * views, and the setters write to them, so every setter has to come after onCreate. The button
 * does nothing until setSecondClick gives it a listener, and the dialog never closes itself; the
 * caller's listener has to dismiss it.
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
 * 一段文字加一个按钮的提示对话框，按钮的点击由调用方处理
 */
public class LimitedDialog extends Dialog {

    private TextView tv_limited_text;
    private TextView btn_limited_second;

    public LimitedDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_limited);
        tv_limited_text = findViewById(R.id.tv_limited_text);
        // Both fields stay null until here, so calling setText, setSecondText or setSecondClick
        // earlier throws NullPointerException.
        btn_limited_second = findViewById(R.id.btn_limited_second);
    }

    public void setText(String text) {
        tv_limited_text.setText(text);
    }

    public void setSecondText(String text) {
        btn_limited_second.setText(text);
    }

    /**
     * Each call replaces the button's previous click handler, and the listener must not be null
     * because it is called without a check.
     */
    public void setSecondClick(final SecondBtnClickListener listener) {
        btn_limited_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it is left to the listener.
                listener.clickListener();
            }
        });
    }

    public interface SecondBtnClickListener {
        void clickListener();
    }
}
