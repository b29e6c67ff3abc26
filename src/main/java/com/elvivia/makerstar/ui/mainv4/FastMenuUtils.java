/*
 * Builds the shortcut menu shown in a GridView from one of three sources: a JSON list of type
 * codes, JSON saved in the "more_data" preferences, or a bundled asset. shortCuntData turns each
 * recognised type code into a menu JSON object and stores the array under "more_data_FAST". It
 * then calls initGridMenuView, which chooses between the guest and per-user stored strings, parses
 * the result into fastList and appends an "All" entry. The inner adapter reads fastList directly,
 * so the list is shared state that fillTheme later changes in place to attach remote icons.
 * fillTheme therefore only has an effect after one of the init methods has filled fastList.
 */
package com.elvivia.makerstar.ui.mainv4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.entity.MenuEntity;
import com.elvivia.makerstar.util.JSONUtil;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.util.StringUtil;
import com.elvivia.makerstar.util.ViewHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one grid and its current menu list; each init call replaces both fastList and the adapter
 * rather than updating them in place.
 */
public class FastMenuUtils {
    /**
     * Receives the adapter and, as its tag, the same list object the adapter shows.
     */
    GridView container;
    Context mCtx;
    FastMemuAdapter fastMemuAdapter;
    /**
     * Set by each init method to whatever Gson parsed, possibly null or empty; only a non-empty
     * list gets an adapter, and the adapter and fillTheme both read this field directly.
     */
    List<MenuEntity> fastList;
    /**
     * Private "more_data" preferences, read and written under the keys "more_data_FAST" and
     * "more_data_login".
     */
    SharedPreferences dataPreferences;

    public FastMenuUtils(Context ctx, GridView grid) {
        this.mCtx = ctx;
        this.container = grid;
        dataPreferences = ctx.getSharedPreferences("more_data", Context.MODE_PRIVATE);
    }

    /**
     * 根据数据格式化
     */
    public void shortCuntData(String data) {
        // Expects data to be a JSON array of objects with a "type" field, such as
        // [{"type":"2"},{"type":"16"}]; null or empty input does nothing, and malformed JSON
        // surfaces as a Gson parse exception.
        if (!StringUtil.isEmpty(data)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ShortEntity objects rather than generic maps.
            Type listType = new TypeToken<List<ShortEntity>>() {

            }.getType();
            List<ShortEntity> list = new Gson().fromJson(data, listType);
            // An empty array stops here, so the stored menu and the grid keep their previous
            // state.
            if (list != null && !list.isEmpty()) {
                ViewHelper.getFromAssets(mCtx, "function_data.txt");
                // jo ends up as {"data":[...]}, the shape initGridMenuView reads back through the
                // "data" key.
                JSONObject jo = new JSONObject();
                JSONArray menuArray = new JSONArray();

                JSONObject menu = null;
                // Each type code maps to a fixed set of fields, and the categoryId differs from
                // the type code: type "2" yields categoryId "4", type "9" yields "15". Codes
                // without a branch, such as "15", add nothing, repeated codes add repeated
                // entries, and input order is kept.
                for (int i = 0; i < list.size(); i++) {
                    String category = list.get(i).getType();
                    // Each branch ends with continue; the branches test distinct strings, so at
                    // most one matches per element.
                    if (TextUtils.equals("1", category)) {
                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.move_office_title));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_office");
                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.good_service));
                        JSONUtil.putJsonString(menu, "categoryId", "7");
                        // Every entry built here carries isAdd "1".
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.v2.MoveOfficeAct");
                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("2", category)) {
                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.repair_title));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_repair");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "4");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.property.RepairSelectTypeAct");
                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("3", category)) {
                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.open_door));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_oprendoor");
                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "1");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.property.RepairSelectTypeAct");
                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("4", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.community_title));
                        JSONUtil.putJsonString(menu, "icon", "ico_manager");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "6");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.mainv4.CommunityManagerAct");
                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("5", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.meeting_order_title));
                        JSONUtil.putJsonString(menu, "icon", "ovu_index_ico_meeting");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "2");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.mainv4.CommunityManagerAct");
                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("6", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.vistor_title));
                        JSONUtil.putJsonString(menu, "icon", "index_icn_fangke");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "3");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.v3.LocationVisitorAct");
                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("7", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.order_title));
                        JSONUtil.putJsonString(menu, "icon", "index_icn_canguan");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "5");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.v3.LocationAppointmentAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("8", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.product_service));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_product");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "8");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.v2.ResourceListAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("9", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.industry_channel));
                        JSONUtil.putJsonString(menu, "icon", "ovu_index_ico_channel");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "15");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.mainv4.AllChannelAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("10", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.find_02));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_event");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "9");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.v2.EventListAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("11", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.the_answer));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_answer");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "10");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.answer.AnswerListAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("12", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.find_04));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_bag");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "11");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.v2.DemandListAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("13", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.team_title));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_team");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "12");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.find.MakersV3Act");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("14", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.task_center_title));
                        JSONUtil.putJsonString(menu, "icon", "ico_function_task");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "13");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.user.TaskCenterAct");

                        menuArray.put(menu);
                        continue;
                    }
                    if (TextUtils.equals("16", category)) {

                        menu = new JSONObject();
                        JSONUtil.putJsonString(menu, "name", mCtx.getResources().getString(R.string.air_main_home_title));
                        JSONUtil.putJsonString(menu, "icon", "ovu_index_ico_air_conditioner");

                        JSONUtil.putJsonString(menu, "categoryName", mCtx.getResources().getString(R.string.space_service));
                        JSONUtil.putJsonString(menu, "categoryId", "16");
                        JSONUtil.putJsonString(menu, "isAdd", "1");
                        // This pageJump holds two class names separated by a comma, unlike the
                        // single name in each other branch.
                        JSONUtil.putJsonString(menu, "pageJump", "com.elvivia.makerstar.ui.air.AirReserveV2Act,com.elvivia.makerstar.ui.air.AirControlV2Act");

                        menuArray.put(menu);
                        continue;
                    }
                }
                JSONUtil.putJsonObject(jo, "data", menuArray);
                if (dataPreferences != null) {
                    // commit stores the value synchronously. The saved string has no "&" suffix,
                    // so it only reaches the grid through the FAST path in initGridMenuView.
                    dataPreferences.edit().putString("more_data_FAST", jo.toString()).commit();
                }
                // The grid is rebuilt from preferences, not from menuArray. A stored
                // "more_data_login" value can therefore take precedence over what was just
                // written.
                initGridMenuView();
            }
        }

    }

    /**
     * Chooses which stored string to show, parses it and rebuilds the adapter; when nothing usable
     * is stored the current grid content stays.
     */
    public void initGridMenuView() {
        String fastStr = dataPreferences.getString("more_data_FAST",
                null);
        // A logged-in user gets "more_data_login" when it is non-empty, otherwise falls back to
        // the FAST value; guests always start from the FAST value.
        if (LoginAction.isLogin(mCtx)) {
            fastStr = dataPreferences.getString("more_data_login",
                    null);
            if (StringUtil.isEmpty(fastStr)) {
                fastStr = dataPreferences.getString("more_data_FAST",
                        null);
            }
        }
        // A stored value may end with "&" plus a user id, taken after the first "&". Trace: a
        // value "{...}&42" with current id "42" re-reads the login value, while the same value
        // with id "7" switches to the FAST value instead.
        if (StringUtil.isNotEmpty(fastStr)) {
            if (fastStr.contains("&")) {
                String userId = fastStr.substring(fastStr.indexOf("&") + 1, fastStr.length());
                if (StringUtil.isNotEmpty(userId) && TextUtils.equals(userId, App.getInstance().user.getId())) {
                    fastStr = dataPreferences.getString("more_data_login",
                            null);
                } else {
                    fastStr = dataPreferences.getString("more_data_FAST",
                            null);
                }
            }
        }

        // Cuts the "&id" suffix so only the JSON remains, turning "{...}&42" into "{...}"; this
        // also applies to a FAST value picked in the else branch above.
        if (StringUtil.isNotEmpty(fastStr) && fastStr.contains("&")) {
            fastStr = fastStr.substring(0, fastStr.indexOf("&"));
        }
        // Nothing stored yet (first launch): the grid is left untouched.
        if (StringUtil.isEmpty(fastStr)) {
            return;
        }
        try {
            // A string that is not a JSON object throws JSONException, which is only logged and
            // leaves the grid as it was.
            JSONObject js = new JSONObject(fastStr);
            Type listType = new TypeToken<List<MenuEntity>>() {
            }.getType();
            // optString gives "" when "data" is missing, and Gson returns null for empty input, so
            // that case skips the adapter below.
            fastList = new Gson().fromJson(js.optString("data"), listType);
            if (fastList != null && !fastList.isEmpty()) {
                // The tag holds the same list object, so the "All" entry added below is visible
                // through the tag too.
                container.setTag(fastList);
                // The trailing "All" entry uses categoryId "14", which fillName maps to the
                // R.string.all label. Because the list is parsed fresh on each call, the entry
                // never appears twice.
                MenuEntity allMenu = new MenuEntity();
                allMenu.setName(mCtx.getResources().getString(R.string.all));
                allMenu.setPageJump("com.elvivia.makerstar.ui.mainv4.AllFunctionAct");
                allMenu.setIcon("ico_function_all");
                allMenu.setCategoryId("14");
                fastList.add(allMenu);
                // A new adapter replaces the old one on every successful parse, so the grid
                // rebinds all rows.
                fastMemuAdapter = new FastMemuAdapter(mCtx);
                container.setAdapter(fastMemuAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initGridMenuViewV3() {
        // Reads the bundled asset instead of preferences. It ignores login state and appends no
        // "All" entry, so the grid shows exactly the asset's entries.
        String fastStr = ViewHelper.getFromAssets(mCtx, "main_fast_data.txt");
        try {
            JSONObject js = new JSONObject(fastStr);
            Type listType = new TypeToken<List<MenuEntity>>() {
            }.getType();
            fastList = new Gson().fromJson(js.optString("data"), listType);
            // An asset with an empty or missing "data" list leaves the previous adapter and tag in
            // place.
            if (fastList != null && !fastList.isEmpty()) {
                container.setTag(fastList);
                fastMemuAdapter = new FastMemuAdapter(mCtx);
                container.setAdapter(fastMemuAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer fastList on every call instead of keeping a copy, so in-place edits such as
     * fillTheme's appear once notifyDataSetChanged runs. getItem and getItemId return fixed
     * values, so the entry at a position has to come from fastList or the grid tag.
     */
    class FastMemuAdapter extends BaseAdapter {

        Context mContext;

        public FastMemuAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return fastList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Inflated rows store a ViewHoler in their tag, so recycled rows skip the findViewById
            // lookups.
            ViewHoler holer = null;
            if (view == null) {
                // With a null root the layout's own root parameters are not applied here; the grid
                // assigns parameters when it adds the row.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_menu11, null);
                holer = new ViewHoler(view);
                view.setTag(holer);
            } else {
                holer = (ViewHoler) view.getTag();
            }
            MenuEntity t = fastList.get(position);
            // getIdentifier looks the icon name up as a drawable in this package and returns 0
            // when no such drawable exists.
            int res = mCtx.getResources().getIdentifier(t.getIcon(), "drawable",
                    mCtx.getPackageName());
            holer.img.setImageResource(res);
            // The local drawable is set first; when the entry has a remote icon path, Universal
            // Image Loader loads Config.IMG_URL_PRE plus that path into the same ImageView.
            if (StringUtil.isNotEmpty(t.getHttpicon())){
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE+t.getHttpicon(),holer.img);
            }
            // Hidden on every bind, so a recycled row never carries a visible status badge.
            holer.status.setVisibility(View.GONE);
            // The label comes from categoryId, not from the entry's stored name.
            fillName(t.getCategoryId(), holer.name);

            return view;
        }
    }

    /**
     * Sets the label from categoryId alone. An id with no case, such as "23", leaves the
     * TextView's current text, which for a recycled row is the label from its previous position.
     */
    void fillName(String categoryId, TextView tv) {
        switch (categoryId) {
            case "10":
                tv.setText(mCtx.getResources().getString(R.string.the_answer));
                break;
            case "2":
                tv.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_meeting));
                break;
            case "9":
                tv.setText(mCtx.getResources().getString(R.string.find_02));
                break;
            case "8":
                tv.setText(mCtx.getResources().getString(R.string.product_service));
                break;
            case "11":
                tv.setText(mCtx.getResources().getString(R.string.find_04));
                break;
            case "1":
                tv.setText(mCtx.getResources().getString(R.string.open_door));
                break;
            case "12":
                tv.setText(mCtx.getResources().getString(R.string.team_title));
                break;
            case "13":
                tv.setText(mCtx.getResources().getString(R.string.task_center_title));
                break;
            case "3":
                tv.setText(mCtx.getResources().getString(R.string.vistor_title));
                break;
            case "4":
                tv.setText(mCtx.getResources().getString(R.string.repair_title));
                break;
            case "7":
                tv.setText(mCtx.getResources().getString(R.string.move_office_title));
                break;
            case "5":
                tv.setText(mCtx.getResources().getString(R.string.order_title));
                break;
            case "6":
                tv.setText(mCtx.getResources().getString(R.string.community_title));
                break;
            case "14":
                tv.setText(mCtx.getResources().getString(R.string.all));
                break;
            case "15":
                tv.setText(mCtx.getResources().getString(R.string.industry_channel));
                break;
            case "16":
                tv.setText(mCtx.getResources().getString(R.string.air_main_home_title));
                break;
            case "17":
                tv.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_site));
                break;
            case "18":
                tv.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_print));
                break;
            case "19":
                tv.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_feedback));
                break;
            case "20":
                tv.setText(mCtx.getResources().getString(R.string.makerstar_tab1_v3_tool_visit));
                break;
            case "21":
                // Ids "21" and "22" set literal text instead of string resources.
                tv.setText("企业通讯录");
                break;
            case "22":
                tv.setText("梵间公寓");
                break;
        }
    }

    /**
     * Caches the image, status and name views of one item_menu11 row.
     */
    class ViewHoler {
        public ImageView img;
        public ImageView status;
        public TextView name;

        public ViewHoler(View item) {
            img = item.findViewById(R.id.img);
            status = item.findViewById(R.id.status_function);
            name = item.findViewById(R.id.name);
        }
    }

    /**
     * 资源加载
     */
    public void fillTheme(JSONObject resp) {
        // Expects resp shaped like {"data":{"util_icons":["a.png","b.png"]}} and matches icons to
        // entries by position.
        Type listType = new TypeToken<List<String>>() {

        }.getType();
        List<String> list = new Gson().fromJson(resp.optJSONObject("data").optString("util_icons"),
                listType);
        // Does nothing until an init method has filled fastList. Trace: 3 icons for 5 entries set
        // httpicon on entries 0 to 2 only; 6 icons for 5 entries drop the sixth. The "All" entry
        // appended by initGridMenuView is last, so it only gets an icon when the list reaches that
        // far.
        if (list != null && !list.isEmpty() && fastList != null && !fastList.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (fastList.size() > i) {
                    MenuEntity t = fastList.get(i);
                    // Changes the entry objects the adapter already holds, so no new list or
                    // adapter is needed, only the refresh below.
                    t.setHttpicon(list.get(i));
                }
            }
            // fastMemuAdapter is created whenever fastList is set with entries, so it exists here.
            fastMemuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gson target for each element of the shortCuntData input; only "type" is mapped, and Gson
     * ignores any other fields in the objects.
     */
    class ShortEntity {

        String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
