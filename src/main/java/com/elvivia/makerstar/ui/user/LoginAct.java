/*
 * Signs a user in with an account name and password, or through a third-party account (WeChat, QQ
 * and Weibo via OpenLogin, Facebook via its SDK), then finishes. Password login posts to the login
 * endpoint. Third-party logins end in onEvent(LoginResult), which asks the server whether the open
 * account is bound and then either opens RegisterAct to bind it or logs in. Both paths meet in
 * loginSuccess, which stores the user, fetches the device list into shared preferences, may reopen
 * the home web page and may start a follow-up activity. fl_login_layer is shown while a
 * third-party login runs and hidden when it fails or the bind screen returns.
 */
package com.elvivia.makerstar.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.data.Config;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.EventNotify;
import com.elvivia.makerstar.entity.User;
import com.elvivia.makerstar.ui.app.WebViewAct;
import com.elvivia.makerstar.util.AppUtil;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.HttpParamsBuilder;
import com.elvivia.makerstar.util.LogUtil;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.util.OpenLogin;
import com.elvivia.makerstar.util.RequestParamsUtil;
import com.elvivia.makerstar.util.StringUtil;
import com.elvivia.makerstar.util.ToastUtil;
import com.elvivia.makerstar.util.ViewHelper;
import com.elvivia.makerstar.widget.CustomButton;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class LoginAct extends BaseAct implements View.OnClickListener {

	/**
	 * Name of the shared-preferences file that getAllDevice writes the device list into, keyed per
	 * user by getPreDeviceKey.
	 */
	public static final String PRE_DEVICE_NAME = "device_data";
	/**
	 * The device list key of the user logged in now, read at each call. With no user the key is
	 * just "device_key".
	 */
	public static String getPreDeviceKey() {
		// For a user whose id is 42 the key is "42device_key".
		return (App.getInstance().user != null ? App.getInstance().user.getId() : "") + "device_key";
	}

	@ViewInject(id = R.id.btn_login)
	CustomButton btn_login;
	@ViewInject(id = R.id.et_username)
	private EditText et_username;

	@ViewInject(id = R.id.et_password)
	private EditText et_password;

	@ViewInject(id = R.id.iv_pwd_visible)
	private ImageView iv_pwd_visible;

	@ViewInject(id = R.id.fl_login_layer)
	private ViewGroup fl_login_layer;

	private OpenLogin mOpenLogin;
	private LoginAction mLoginAction;

	/**
	 * Created in initData; onActivityResult checks it for null before forwarding results to it.
	 */
	private CallbackManager callbackManager;
	/**
	 * The "type" extra; when it equals "1", neither back navigation nor a login after a token
	 * error opens the home web page.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent dataIntent = getIntent();
		System.out.println(dataIntent);
		// Both helpers are built here and released in onDestroy; OpenLogin also receives every
		// activity result.
		mLoginAction = new LoginAction(this);
		mLoginAction.onCreate();
		mOpenLogin = new OpenLogin(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginAction.onDestroy();
		mOpenLogin.onDestroy();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void initData() {
		// The SDK is initialised before the callback manager and login callback are set up,
		// because the Facebook button relies on both.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager=CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				LogUtil.e(TAG,"-----onSuccess---------" + loginResult.getAccessToken());

				// The profile lookup continues in getLoginInfo; onCancel and onError below only
				// log and leave the screen as it was.
				getLoginInfo(loginResult.getAccessToken());
			}

			@Override
			public void onCancel() {
				LogUtil.e(TAG,"-----onCancel---------");

			}

			@Override
			public void onError(FacebookException error) {
				LogUtil.e(TAG,"-----onError---------" + error.getMessage());

			}
		});
		type = getIntent().getStringExtra("type");

	}

	public void getLoginInfo(AccessToken accessToken) {
		// The Graph "me" callback turns the profile into the same OpenLogin.LoginResult the other
		// platforms produce, with type "4", so the server step in onEvent is shared.
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				OpenLogin.LoginResult loginResult=new OpenLogin.LoginResult();
				loginResult.type = "4";
				loginResult.typeName = "Facebook";
				loginResult.openid = object.optString("id");
				loginResult.nickname = object.optString("name");
				// The avatar URL sits at picture.data.url; if either level is missing, icon stays
				// unset and is sent that way.
				JSONObject picture = object.optJSONObject("picture");
				if (picture!=null){
					JSONObject pictureData = picture.optJSONObject("data");
					if (pictureData != null){
						loginResult.icon = pictureData.optString("url");
					}
				}

				onEvent(loginResult);
			}
		});

		Bundle parameters = new Bundle();
		// Only id, name and picture are read back; the other requested fields are not used here.
		parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	public void onBackPressed() {
		// The screen is finished first; then the keyboard is hidden and, after a token error, the
		// home web page is opened unless type is "1".
		super.onBackPressed();
		ViewHelper.hideSoftInputFromWindow(this);
		boolean token_error = getIntent().getBooleanExtra("token_error", false);
		if (token_error) {
			if (StringUtil.isEmpty(type) || !TextUtils.equals(type, "1")) {
				Intent intent = new Intent(this, WebViewAct.class);
				intent.putExtra("url", Config.HOME_URL_PRE);
				intent.putExtra("is_apartment", true);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void initEvent() {
		btn_login.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.tv_to_register).setOnClickListener(this);
		findViewById(R.id.tv_to_find_pwd).setOnClickListener(this);
		findViewById(R.id.ll_login_wx).setOnClickListener(this);
		findViewById(R.id.ll_login_qq).setOnClickListener(this);
		findViewById(R.id.ll_login_weibo).setOnClickListener(this);
		findViewById(R.id.ll_login_facebook).setOnClickListener(this);
		iv_pwd_visible.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			onBackPressed();
			break;
		case R.id.tv_to_register:
			// isFastClick ignores rapid repeat taps, so one tap starts only one screen or request;
			// the Facebook button has no such guard.
			if (!AppUtil.isFastClick()) {
				Bundle bundle=new Bundle();
				bundle.putInt("regist_type", 1);
				startActivity(RegisterAct.class, bundle);
			}
			break;

		case R.id.iv_pwd_visible:
			iv_pwd_visible.setSelected(!iv_pwd_visible.isSelected());
			LoginAction.setPasswordVisible(et_password,
					iv_pwd_visible.isSelected());
			break;

		case R.id.tv_to_find_pwd:
			if (!AppUtil.isFastClick()) {
				Intent intent = new Intent(this,FindPwdAct.class);
				// Request code 1: a successful return clears the password field in
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
			break;

		case R.id.btn_login:
			if (!AppUtil.isFastClick()) {
				doLogin();
			}
			break;
		case R.id.ll_login_wx:
			if (!AppUtil.isFastClick()) {
				// The overlay stays visible while authorisation runs; onEvent(LoginFailed), a
				// missing memberModel or a successful return from the bind screen hides it.
				fl_login_layer.setVisibility(View.VISIBLE);
				mOpenLogin.wx();
			}
			break;
		case R.id.ll_login_qq:
			if (!AppUtil.isFastClick()) {
				fl_login_layer.setVisibility(View.VISIBLE);
				mOpenLogin.qq();
			}
			break;
		case R.id.ll_login_weibo:
			if (!AppUtil.isFastClick()) {
				fl_login_layer.setVisibility(View.VISIBLE);
				mOpenLogin.weibo();
			}
			break;
			case R.id.ll_login_facebook:
				LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile","user_friends"));

				break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OpenLogin gets every result whatever its code or outcome; the Facebook callback manager
		// below is reached only when resultCode is RESULT_OK.
		mOpenLogin.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				et_password.setText(null);
			}else if(requestCode == 2) {
				// Request code 2 is the bind screen started from onEvent(LoginResult).
				fl_login_layer.setVisibility(View.GONE);
			}
			if (callbackManager!=null){
				callbackManager.onActivityResult(requestCode,resultCode,data);
			}
		}
	}


	public void onEvent(OpenLogin.LoginResult loginResult) {
		LogUtil.i(TAG, "第三方平台授权成功：" + loginResult.type + ",openid:" + loginResult.openid);
		Map<String, Object> params = new HashMap<>();
		// The open id, platform code, nickname and avatar are wrapped into a single "params" value
		// by RequestParamsUtil.
		params.put("openId", loginResult.openid);
		params.put("loginType", loginResult.type);
		params.put("nickName", loginResult.nickname);
		params.put("photo", loginResult.icon);
		AjaxParams ap = new AjaxParams();
		ap.put("params", RequestParamsUtil.getHttpParamsV2(params));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				JSONObject jo = resp.optJSONObject("memberModel");
				// Three outcomes: no memberModel is a failure; ifBind 0 (also when the field is
				// absent, since optInt then returns 0) means the open account has no local user
				// yet and goes to RegisterAct with the login result; anything else logs in.
				if (jo == null) {
					fl_login_layer.setVisibility(View.GONE);
					ToastUtil.show(LoginAct.this, R.string.makerstar_login_info_fail);
				} else if (jo.optInt("ifBind") == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("loginResult", loginResult);
					Intent intent = new Intent(LoginAct.this, RegisterAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				} else {
					loginSuccess(resp);
				}
			}
		}).configMethod(CommonHttp.Method.POST).canCancel(false).showDialog(false).sendRequest(Constant.QUERY_OPEN_USER, ap);
	}

	public void onEvent(OpenLogin.LoginFailed loginFailed) {
		fl_login_layer.setVisibility(View.GONE);
		LogUtil.i(TAG, "第三方授权失败");
	}

	public void onEvent(EventNotify.WechatAuth wechatAuth) {
		// The WeChat authorisation code is exchanged for a token through OpenLogin.
		OpenLogin.getAccessTokenByCode(this, wechatAuth.code);
	}

	private void doLogin() {
		String username = ViewHelper.getTextViewContent(et_username);
		String password = ViewHelper.getTextViewContent(et_password);
		// The username is checked first, so when both fields are empty only the username message
		// is shown.
		if (StringUtil.isEmpty(username)) {
			ToastUtil.show(this, R.string.tel_not_null);
		} else if (StringUtil.isEmpty(password)) {
			ToastUtil.show(this, R.string.pwd_not_null);
		} else {
			AjaxParams params = HttpParamsBuilder.begin()
					.add("login_name", username).add("pwd", password).end();
			new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
				@Override
				public void onBusinessSuccess(JSONObject resp, Bundle extras) {
					Log.i(TAG, "登陆成功");
					loginSuccess(resp);
				}

				@Override
				public void onBusinessFail(JSONObject resp, Bundle extras) {
					super.onBusinessFail(resp, extras);
					// After a rejected login the password is cleared but the username is kept.
					et_password.setText(null);
				}
			}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.REQ_LOGIN, params);
		}
	}

	private void loginSuccess(JSONObject resp) {
		// The device list is requested before the user is saved; its key is built only when the
		// response arrives, from whichever user App holds at that moment.
		getAllDevice(resp.optString("memberModel"));
		LoginAction.saveUserInfo(this,resp.optString("memberModel"));
		LoginAction.handleLoginResult(this);
		// Same token-error rule as onBackPressed, applied before this screen finishes.
		boolean token_error = getIntent().getBooleanExtra("token_error", false);
		if (token_error) {
			if (StringUtil.isEmpty(type) || !TextUtils.equals(type, "1")) {
				Intent intent = new Intent(this, WebViewAct.class);
				intent.putExtra("url", Config.HOME_URL_PRE);
				intent.putExtra("is_apartment", true);
				startActivity(intent);
			}
		}
		// An optional "intentClass" extra names the activity to open after login; a value that is
		// not a Class is ignored.
		Serializable serializableExtra = getIntent().getSerializableExtra("intentClass");
		if (serializableExtra instanceof Class) {
			startActivity((Class) serializableExtra);
		}
		finish();
	}

	/**
	 * 获取所有设备
	 */
	private void getAllDevice(String userInfoString) {
		User user = new Gson().fromJson(userInfoString, User.class);
		// The token from memberModel is set on App before the request is built.
		App.getInstance().token = user.getToken();
		AjaxParams param = new AjaxParams();
		Map<String, Object> map=new HashMap<>();
		// The request carries an empty parameter map.
		param.put("params", RequestParamsUtil.getHttpParamsV2(map));
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extras) {
				SharedPreferences mPreferences = getSharedPreferences(PRE_DEVICE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = mPreferences.edit();
				// The raw "data" string is stored, replacing any earlier list under the same key;
				// a failed request leaves the stored list unchanged and shows no toast.
				edit.putString(getPreDeviceKey(), resp.optString("data"));
				edit.commit();
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extras) {
				super.onBusinessFail(resp, extras);
			}
		}).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
				.configTimeout(30 * 1000).sendRequest(Constant.GET_ALL_DEVICE, param);
	}

	public static class RegisterDialog extends Dialog implements
			View.OnClickListener {

		private Context mContext;

		public RegisterDialog(Context context) {
			super(context);
			this.mContext = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_register_choose);
			Window window = getWindow();
			// Bottom gravity, a full-screen layout, a translucent background and no dimming, so
			// the dialog covers the screen with its own tint.
			window.getAttributes().gravity = Gravity.BOTTOM;
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			window.setBackgroundDrawableResource(R.color.translucence_b);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			findViewById(R.id.btn_company_register).setOnClickListener(this);
			findViewById(R.id.btn_person_register).setOnClickListener(this);
			findViewById(R.id.dialog_root).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The dialog closes on any tap; a tap on the root only closes it, and a fast repeat
			// tap closes it without opening RegisterAct.
			dismiss();
			int id = v.getId();
			if (id == R.id.dialog_root) {
			} else if (!AppUtil.isFastClick()) {
				Intent intent = new Intent(mContext, RegisterAct.class);
				switch (id) {

				case R.id.btn_person_register:
					// regist_type 1 is the personal form and 2 the company form; the register link
					// in LoginAct also passes 1.
					intent.putExtra("regist_type", 1);
					break;

				case R.id.btn_company_register:
					intent.putExtra("regist_type", 2);
					break;

				default:
					break;
				}
				mContext.startActivity(intent);
			}
		}
	}
}
