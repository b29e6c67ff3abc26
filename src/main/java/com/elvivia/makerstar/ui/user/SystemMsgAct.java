/*
 * Lists system notices of one business type given by the "id" extra. requestData sends a GET to
 * APPMESSAGEDETAIL with that type as appMessage.bizType plus the token, parses "messages" into
 * NoticeEntity items with Gson and shows them through MsgAdapter. onEvent(WrapNoticeDetailList)
 * replaces the adapter with a list delivered as an event; each row shows date, title and content.
 */
package com.elvivia.makerstar.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.NoticeEntity;
import com.elvivia.makerstar.entity.WrapNoticeDetailList;
import com.elvivia.makerstar.util.CommonAdapter;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.HttpParamsBuilder;
import com.elvivia.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 消息中心---系统通知
 */
public class SystemMsgAct extends BaseAct{

    /**
     * Business type of the notices to list, read from the intent in initView.
     */
    String id;

    @ViewInject(id = R.id.listView)
    ListView listView;

    @Override
    protected void initView() {
        setContentView(R.layout.common_list);
        initLeftIv();
        initTextTitle("系统通知");

        // A missing extra leaves id null, and it is sent as is.
        id=getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        requestData();
    }

    @Override
    protected void initEvent() {

    }

    void requestData(){
        AjaxParams params=HttpParamsBuilder.begin().add("appMessage.bizType",id).addToken().end();
        CommonHttp http=new CommonHttp(this,new CommonHttp.HttpResultHandlerImpl(){
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extr) {
                Type listType= new TypeToken<List<NoticeEntity>>(){}.getType();
                // A missing "messages" key yields an empty string, for which Gson returns null, so
                // no adapter is set.
                List<NoticeEntity> list=new Gson().fromJson(resp.optString("messages"),listType);
                if(list!=null){
                    // Each successful response replaces the whole adapter.
                    listView.setAdapter(new MsgAdapter(SystemMsgAct.this,R.layout.item_system_msg,list));
                }
            }
        });
        http.configMethod(CommonHttp.Method.GET).sendRequest(Constant.APPMESSAGEDETAIL,params);
    }

    public void onEvent(WrapNoticeDetailList detail){
        // Swaps in the event's list, discarding whatever the request loaded.
        listView.setAdapter(new MsgAdapter(this,R.layout.item_system_msg,detail.getList()));
    }

    class MsgAdapter extends CommonAdapter<NoticeEntity>{
        public MsgAdapter(Context context, int layoutId, List<NoticeEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, NoticeEntity t) {
            holder.setText(R.id.date, t.getUpdateDate());
            holder.setText(R.id.title, t.getMsgTitle());
            holder.setText(R.id.content, t.getMsgContent());
        }
    }
}
