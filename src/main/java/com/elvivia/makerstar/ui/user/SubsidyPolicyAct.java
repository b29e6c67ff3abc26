/*
 * Shows subsidy-policy HTML for an order type and location passed in the intent. initData sets up
 * the WebView with JavaScript on, zoom off, overview mode and single-column layout, then
 * requestData sends a GET to SUBSIDY_POLICY with the token. The response's "data" field is
 * rendered in the WebView; on connect or business failure a retry view resets to loading and
 * requests again.
 */
package com.elvivia.makerstar.ui.user;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.HttpParamsBuilder;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 补贴政策Activity
 */
public class SubsidyPolicyAct extends BaseAct {
	@ViewInject(id = R.id.subsidy_web)
	private WebView subsidy_web;
	private String locationId;
	private String order_type;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_subsidy_policy);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle("补贴政策");
		// Puts the screen into its loading state before the request starts.
		setRequestInit();

		subsidy_web.getSettings().setJavaScriptEnabled(true);
		subsidy_web.getSettings().setSupportZoom(false);
		subsidy_web.getSettings().setLoadWithOverviewMode(true);
		subsidy_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		order_type = getIntent().getStringExtra("order_type");
		locationId = getIntent().getStringExtra("locationId");
		requestData(order_type, locationId);
	}

	private void requestData(String orderType, String locationId) {
		AjaxParams params = HttpParamsBuilder.begin().addToken().add("orderType", orderType).add("locationId", locationId).end();
		// Inside the handlers, locationId is the method parameter, which shadows the field, while
		// order_type is the field; both hold the intent values here.
		CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extr) {
				setRequestSuccess();
				// The body is the "data" field of the response, loaded as is (not URL-decoded).
				subsidy_web.loadDataWithBaseURL(null, resp.optString("data"), "text/html", "UTF-8", null);
			}

			@Override
			public void onConnectError(Bundle extr) {
				setRequestFailure(new BaseAct.RefreshListener() {
					@Override
					public void onRefresh() {
						setRequestInit();
						requestData(order_type, locationId);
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
						requestData(order_type, locationId);
					}
				});
				super.onBusinessFail(resp, extr);
			}
		});
		// GET without a progress dialog; the toast setting is left at its default.
		http.configMethod(CommonHttp.Method.GET).showDialog(false).sendRequest(Constant.SUBSIDY_POLICY, params);
	}

	@Override
	protected void initEvent() {

	}

}
