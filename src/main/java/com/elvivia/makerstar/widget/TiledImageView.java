/*
 * ImageView that has only the constructor used for layout inflation.
 */
package com.elvivia.makerstar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 活动详情中的活动图片
 */
public class TiledImageView extends ImageView {

    public TiledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
