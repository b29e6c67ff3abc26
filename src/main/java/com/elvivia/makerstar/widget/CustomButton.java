/*
 * Button that has only the constructor used when a layout is inflated, so it is meant to be
 * declared in XML.
 */
package com.elvivia.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局中使用的按钮
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
