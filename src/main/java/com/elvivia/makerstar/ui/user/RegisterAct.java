/*
 * Registers a new account by phone or email, either on its own or to finish a third-party login
 * that arrives as a LoginResult in the intent. The user types an address and taps the captcha
 * button, CaptchaUtils sends the request, and onEvent(CaptchaEvent) stores the captcha key that
 * both register requests carry. On register the form is checked, then doRegister or doOpenRegister
 * posts it depending on whether a LoginResult was passed. Success opens ImproveInfoAct, hands the
 * member to LoginAction.loginToHx and saves the member model; the direct path also fetches the
 * device list into shared preferences.
 */
package com.elvivia.makerstar.ui.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.App;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.data.Constant;
import com.elvivia.makerstar.entity.CaptchaEvent;
import com.elvivia.makerstar.entity.User;
import com.elvivia.makerstar.ui.ImproveInfoAct;
import com.elvivia.makerstar.util.AppUtil;
import com.elvivia.makerstar.util.CaptchaUtils;
import com.elvivia.makerstar.util.CommonHttp;
import com.elvivia.makerstar.util.HttpParamsBuilder;
import com.elvivia.makerstar.util.JSONUtil;
import com.elvivia.makerstar.util.LoginAction;
import com.elvivia.makerstar.util.MiuiToast;
import com.elvivia.makerstar.util.OpenLogin;
import com.elvivia.makerstar.util.RequestParamsUtil;
import com.elvivia.makerstar.util.StringUtil;
import com.elvivia.makerstar.util.ToastUtil;
import com.elvivia.makerstar.util.ViewHelper;
import com.elvivia.makerstar.widget.InfoDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册页面
 * 携带regist_type注册类型（手机/邮箱）
 */
public class RegisterAct extends BaseAct implements View.OnClickListener {
	@ViewInject(id = R.id.et_username)
	private EditText et_username;
	@ViewInject(id = R.id.et_captcha)
	private EditText et_captcha;
	@ViewInject(id = R.id.et_password)
	private EditText et_password;
	@ViewInject(id = R.id.btn_get_captcha)
	private Button btn_get_captcha;
	@ViewInject(id = R.id.btn_register)
	private Button btn_register;
	@ViewInject(id = R.id.iv_pwd_visible)
	private ImageView iv_pwd_visible;
	@ViewInject(id = R.id.tv_bind_label)
	private TextView tv_bind_label;
	/**
	 * 1 selects phone mode; any other value selects email mode for validation and messages.
	 */
	private int regist_type;

	/**
	 * Non-null only when the intent carried a LoginResult; it switches registration to
	 * doOpenRegister and shows the bind label.
	 */
	private OpenLogin.LoginResult mLoginResult;

	/**
	 * Bound to btn_get_captcha; keeps the captcha key stored by onEvent(CaptchaEvent) and read by
	 * both register methods.
	 */
	private CaptchaUtils captchaUtils;

	private LoginAction mLoginAction;

	/**
	 * Shows each message's arg1 number as toast text.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MiuiToast.createToast().showToast(RegisterAct.this, msg.arg1 + "", 1);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LoginAction gets onCreate here and onDestroy in onDestroy, so its lifetime follows this
		// activity's.
		mLoginAction=new LoginAction(this);
		mLoginAction.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoginAction.onDestroy();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initData() {
		// 密码字符限制
		et_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

		initLeftIv(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon reports RESULT_OK to the caller before closing.
				setResult(RESULT_OK);
				finish();
			}
		});
		// Opens the keyboard on the username field and focuses it so typing can start at once.
		ViewHelper.showSoftView(et_username);
		et_username.setFocusable(true);
		et_username.requestFocus();
		initTextTitle(getCustomTitle());

		// Defaults to 1, phone mode, when the caller passes no type.
		regist_type = getIntent().getIntExtra("regist_type", 1);

		captchaUtils=new CaptchaUtils(this, btn_get_captcha);
		// A null extra or one of another type leaves mLoginResult null, keeping the direct
		// registration path.
		final Serializable serializableExtra = getIntent().getSerializableExtra("loginResult");
		if(serializableExtra instanceof OpenLogin.LoginResult){
			mLoginResult=(OpenLogin.LoginResult)serializableExtra;
			tv_bind_label.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		btn_get_captcha.setOnClickListener(this);
		iv_pwd_visible.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			onBackPressed();
			break;
		case R.id.btn_get_captcha:// 获取短信验证码
			// The same field holds a phone number or an email; with regist_type 2, text that fails
			// isEmail shows email_invalid and sends nothing.
			String tel = ViewHelper.getTextViewContent(et_username);
			if (1 == regist_type) {
				if (!ViewHelper.isMobileNO(tel)) {
					ToastUtil.show(this, R.string.tel_invalid);
					break;
				}
			} else {
				if (!ViewHelper.isEmail(tel)) {
					ToastUtil.show(this, R.string.email_invalid);
					break;
				}
			}

			// The map is packed by RequestParamsUtil into one "params" entry; the "phone" key
			// carries the email too in email mode.
			AjaxParams params = new AjaxParams();
			Map<String, String> temp = new HashMap<String, String>();
			temp.put("phone", tel);
			temp.put("type", "1");
			params.put("params", RequestParamsUtil.getHttpParams(temp));
			captchaUtils.sendCaptcha(params);
			break;
		case R.id.iv_pwd_visible:
			// Selected means the password is shown; each tap flips it.
			iv_pwd_visible.setSelected(iv_pwd_visible.isSelected() ? false : true);
			LoginAction.setPasswordVisible(et_password, iv_pwd_visible.isSelected());
			break;
		case R.id.btn_register:
			// A fast repeat click skips the whole block, and the break below still ends this case.
			if(!AppUtil.isFastClick()){//快速点击两次以上时不请求
			String username = ViewHelper.getTextViewContent(et_username);
			String captcha = ViewHelper.getTextViewContent(et_captcha);
			String pwd = ViewHelper.getTextViewContent2(et_password);
			// Phone mode only checks for empty text here, while email mode also checks the format.
			if (1 == regist_type) {
				if (StringUtil.isEmpty(username)) {
					ToastUtil.show(this, R.string.tel_not_null);
					break;
				}
			} else {
				if (StringUtil.isEmpty(username)) {
					ToastUtil.show(this, R.string.email_not_null);
					break;
				} else if (!ViewHelper.isEmail(username)) {
					ToastUtil.show(this, R.string.email_invalid);
					break;
				}
			}
			// Checks run in order: captcha, empty password, isPassword, then length 6 to 15
			// inclusive; a 5-character password that passes isPassword still shows pwd_invalid.
			if (StringUtil.isEmpty(captcha)) {
				ToastUtil.show(this, R.string.captcha_not_null);
				break;
			} else if (StringUtil.isEmpty(pwd)) {
				ToastUtil.show(this, R.string.pwd_not_null);
				break;
			} else if (!ViewHelper.isPassword(pwd)) {
				ToastUtil.show(this, R.string.pwd_invalid);
				break;
			} else if (pwd.length() < 6|| pwd.length() > 15) {
				ToastUtil.show(this, R.string.pwd_invalid);
				break;
			}
			if(mLoginResult==null){
				doRegister(username, captcha, pwd);
			}else{
				doOpenRegister(username, captcha, pwd);
			}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 短信验证码发送后收到回调
	 * 
	 * @param e
	 */
	public void onEvent(CaptchaEvent e) {
		// This default text is kept for any non-1 type; phone mode swaps in a string resource.
		String content = "短信验证码已发送至邮箱，请查看并输入验证码";
		if (1 == regist_type) {
			content = getResources().getString(R.string.makerstar_register_send_mobile);
		}
		InfoDialog infoDialog = new InfoDialog(this, null);
		infoDialog.show();
		infoDialog.setContentText(content);
		// The key stored here is what doRegister and doOpenRegister send as captchaKey.
		captchaUtils.sentSuccess();
		captchaUtils.setCaptchaKey(e.captchaKey);
	}

	private void doRegister(String username, String captcha, String pwd) {
		// The username is sent under "mobile" in both modes, together with regist_type, captcha
		// and password.
		HttpParamsBuilder addParams = HttpParamsBuilder.begin().add("regist_type", regist_type).add("captcha", captcha)
				.add("pwd", pwd).add("mobile", username);

		AjaxParams params = addParams.add("captchaKey", captchaUtils.getCaptchaKey()).end();

		Bundle extr = new Bundle();
		// The captcha key also travels in the extras bundle handed to sendRequest.
		extr.putString("captchaKey", captchaUtils.getCaptchaKey());

		new CommonHttp(this, (new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extr) {
				// ImproveInfoAct is opened first; the response is then re-parsed, and memberModel
				// feeds both getAllDevice and saveUserInfo while member goes to loginToHx.
				RegisterAct.this.startActivity(ImproveInfoAct.class);
				JSONObject jsonObject = JSONUtil.toJsonObject(resp.toString());
				getAllDevice(jsonObject.optString("memberModel"));
				LoginAction.loginToHx(RegisterAct.this, jsonObject.optString("member"));

				// 保存用户信息
				LoginAction.saveUserInfo(RegisterAct.this, jsonObject.optString("memberModel"));
				LoginAction.handleLoginResult(RegisterAct.this);

				JSONArray ja = jsonObject.optJSONArray("pointList");
				if (ja != null && ja.length() <= 0) {

				}
			}
		})).configMethod(CommonHttp.Method.POST).sendRequest(Constant.REQ_REGIST, params, extr);
	}

	/**
	 * 获取所有设备
	 * 
	 * @param memberModel
	 *            用户信息
	 */
	private void getAllDevice(String memberModel) {
		Gson gson = new Gson();
		// The token from the parsed member model is put on App before the device request is built.
		User usr = gson.fromJson(memberModel, User.class);
		App.getInstance().token = usr.getToken();
		AjaxParams params = new AjaxParams();
		Map<String, String> temp = new HashMap<String, String>();
		// The request sends an empty map through getHttpParamsV2.
		params.put("params", RequestParamsUtil.getHttpParamsV2(temp));
		CommonHttp http = new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extr) {
				// The device list is kept in "device_data" under LoginAct.getPreDeviceKey(). commit()
				// writes synchronously.
				SharedPreferences mPreferences = RegisterAct.this.getSharedPreferences("device_data",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString(LoginAct.getPreDeviceKey(), resp.optString("data"));
				editor.commit();
			}

			@Override
			public void onBusinessFail(JSONObject resp, Bundle extr) {
				// Failure only runs the default handling.
				super.onBusinessFail(resp, extr);
			}
		});
		// 30 * 1000 gives a 30000 ms timeout; dialog and toast are off so the fetch runs quietly
		// behind the next screen.
		http.configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).configTimeout(30 * 1000)
				.sendRequest(Constant.GET_ALL_DEVICE, params);
	}

	/**
	 * 注册成功的结果处理
	 * @param result
	 */
	@Override
	public void onEvent(String result){
		// Performs the same success steps as doRegister except the device fetch; doOpenRegister
		// routes its response here.
		startActivity(ImproveInfoAct.class);
		JSONObject jsonObject = JSONUtil.toJsonObject(result);
		LoginAction.loginToHx(this, jsonObject.optString("member"));

		// 保存用户信息
		LoginAction.saveUserInfo(this, jsonObject.optString("memberModel"));
		LoginAction.handleLoginResult(this);
		JSONArray ja = jsonObject.optJSONArray("pointList");
		if (ja != null && ja.length() <= 0) {

		}
	}

	/**
	 * 第三方平台的注册完成
	 * @param username
	 * @param captcha
	 * @param pwd
     */
	private void doOpenRegister(String username, String captcha, String pwd){
		// Sends the third-party openid, type, nickname and icon together with the form fields and
		// captcha key to OPEN_REGIST.
		final AjaxParams params = HttpParamsBuilder.begin()
				.add("openId", mLoginResult.openid)
				.add("thirdType", mLoginResult.type)
				.add("nickName", mLoginResult.nickname)
				.add("captchaKey", captchaUtils.getCaptchaKey())
				.add("photo",mLoginResult.icon)
				.add("mobile",username)
				.add("captcha",captcha)
				.add("pwd",pwd)
				.end();
		new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl(){

			@Override
			public void onBusinessSuccess(JSONObject resp, Bundle extr) {
				// The response is turned back into a string and parsed again by onEvent(String).
				RegisterAct.this.onEvent(String.valueOf(resp));
			}
		}).configMethod(CommonHttp.Method.POST).sendRequest(Constant.OPEN_REGIST,params);
	}

	protected String getCustomTitle() {
		// Title text set in initData; protected so a subclass can give another.
		return getString(R.string.register);
	}
}
