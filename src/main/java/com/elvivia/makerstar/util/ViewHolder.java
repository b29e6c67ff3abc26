/*
 * Keeps the child views of one adapter row together with that row. get either inflates a new row
 * and stores a fresh holder in the row's tag, or hands back the holder already stored in a reused
 * row's tag. getView looks each child up by id only once and then serves it from a cache, and
 * setText returns the holder so that calls can be chained.
 */
package com.elvivia.makerstar.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的行视图缓存，保存在 convertView 的 tag 中
 */
public class ViewHolder {

    /**
     * Maps a child view id to the child found for it; it is filled lazily by getView.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the row's tag is what lets get recover it when the list passes the
        // row back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * convertView 为空时新建一行，否则复用
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // This requires that convertView was built by this class, because any other tag makes the
        // cast fail.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
