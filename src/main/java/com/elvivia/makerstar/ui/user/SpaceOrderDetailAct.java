/*
 * Shows one order's details: requester name, phone, staff count, start time and the linked
 * project. The order id and type come from the intent in initData, or from a JSON payload that
 * XGViewHelper returns in onStart; getData posts them to ORDER_DETAIL and fills the text views
 * from a MyOrderDetailEvent parsed with Gson. onStart, onStop and onBackPressed forward to
 * XGViewHelper, which also decides whether back navigation goes ahead. Connect or business
 * failures show a retry view that resets to loading and requests again with the current fields.
 */
package com.elvivia.makerstar.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.MyOrderDetailEvent;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.HttpParamsBuilder;
import com.elvivia.makerstar.util.StringUtil;
import com.elvivia.makerstar.util.XGViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SpaceOrderDetailAct extends BaseAct {

	@ViewInject(id = R.id.userInfo)
	TextView userInfo;
	@ViewInject(id = R.id.userPhone)
	TextView userPhone;
	@ViewInject(id = R.id.total)
	TextView total;
	@ViewInject(id = R.id.time)
	TextView time;
	@ViewInject(id = R.id.project_name)
	TextView project_name;
	@ViewInject(id = R.id.project_area)
	TextView project_area;
	@ViewInject(id = R.id.project_des)
	TextView project_des;
	@ViewInject(id = R.id.project_step)
	TextView project_step;

	String order_id;
	String order_type;
	String orderType;
	private XGViewHelper xgViewHelper;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_space_long_order);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle("意向详情");
		xgViewHelper = new XGViewHelper(this);

		// Without an order_id extra no request is made here.
		order_id = getIntent().getStringExtra("order_id");
		order_type = getIntent().getStringExtra("order_type");
		orderType = getIntent().getStringExtra("orderType");

		if (StringUtil.isNotEmpty(order_id)) {
			getData(order_id, order_type);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A non-null payload replaces the intent's id and type with its projectId and biz_type.
		JSONObject jo = xgViewHelper.onStart();
		if (jo != null) {
			order_id = jo.optString("projectId");
			order_type = jo.optString("biz_type");

			// biz_type "7" or "8" maps to "2" and any other value to "1"; for example "8" becomes
			// "2". optString returns "" for a missing key, so equals is never called on null.
			if (order_type.equals("7") || order_type.equals("8")) {
				order_type = "2";
			} else {
				order_type = "1";
			}
			getData(order_id, order_type);
			getData(order_id, order_type);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		xgViewHelper.onStop();
	}

	@Override
	public void onBackPressed() {

		// Back only proceeds when the helper returns true.
		if (xgViewHelper.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void initEvent() {

	}

	private void getData(String orderId, String orderType) {
		// The token is added along with orderId and orderType.
		AjaxParams params = HttpParamsBuilder.begin().addToken().add("orderId", orderId).add("orderType", orderType)
				.end();
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extr) {
				// The view leaves its loading state before parsing.
				setRequestSuccess();
				Gson gson = new Gson();
				MyOrderDetailEvent order = gson.fromJson(resp.toString(), MyOrderDetailEvent.class);

				if (order != null) {
					userInfo.setText(order.getName());
					userPhone.setText(order.getPhone());
					total.setText(order.getEnterStaffCount());
					time.setText(order.getStartTime());

					// Project fields are set only when a project is present; otherwise they keep
					// their layout text.
					if (order.getMakershowProject() != null) {
						// An empty state shows blank text rather than the raw value.
						if (TextUtils.isEmpty(order.getMakershowProject().getState())) {
							project_step.setText("");
						} else {
							project_step.setText(order.getMakershowProject().getState());
						}
						project_area.setText(order.getMakershowProject().getProject_field());
						project_name.setText(order.getMakershowProject().getName());
						project_des.setText(order.getMakershowProject().getIntro());
					}

				}

			}

			@Override
			public void onConnectError(Bundle extr) {
				setRequestFailure(new BaseAct.RefreshListener() {

					@Override
					public void onRefresh() {
						setRequestInit();
						// Retry uses the fields, which onStart may have replaced, not the original
						// arguments.
						getData(order_id, order_type);
					}
				});
				super.onConnectError(extr);
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extr) {
				setRequestFailure(new BaseAct.RefreshListener() {

					@Override
					public void onRefresh() {
						setRequestInit();
						getData(order_id, order_type);
					}
				});
				super.onBusinessFail(resp, extr);
			}

		}).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.ORDER_DETAIL, params);
	}
}
