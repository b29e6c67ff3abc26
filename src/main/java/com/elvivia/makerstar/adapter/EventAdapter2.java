/*
 * Fills each row of the recommended-activity list under an activity's detail page from one
 * Compaign. CommonAdapter supplies the ViewHolder and calls convert once per item, which loads the
 * picture and sets the title, date and address.
 */
package com.elvivia.makerstar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.entity.Compaign;
import com.elvivia.makerstar.util.CommonAdapter;
import com.elvivia.makerstar.util.ViewHolder;

import java.util.List;

/**
 * 活动详情页底部的推荐活动列表
 */
public class EventAdapter2 extends CommonAdapter<Compaign> {

    public EventAdapter2(Context context, int layoutId, List<Compaign> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, Compaign compaign) {
        ImageView iv_pic = holder.getView(R.id.iv_event_item_pic);
        // The picture path from the server is relative, so it is joined to the image prefix; the
        // same default drawable shows while the picture loads and when it fails to load.
        Glide.with(mContext).load(Config.IMG_URL_PRE + compaign.getPic())
                .placeholder(R.drawable.img_default01)
                .error(R.drawable.img_default01).into(iv_pic);
        holder.setText(R.id.tv_event_item_title, compaign.getTitle());
        holder.setText(R.id.tv_event_item_time, compaign.getDate());
        holder.setText(R.id.tv_event_item_addr, compaign.getAddress());
    }
}
