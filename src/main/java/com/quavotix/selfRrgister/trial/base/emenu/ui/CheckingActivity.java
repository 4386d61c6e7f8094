/*
 * Login screen: validates merchant code, user name and password, saves them to shared preferences,
 * then checks them with the server on a background LoginAsy. LoginResult handles the answer on the
 * UI thread; on success it stores the login info, sets the server address and opens the download
 * screen with FromToCC 1. Merchant code and user name are refilled on the next start, the password
 * is not.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.UserLoginInfo;
import com.quavotix.order.utils.HttpUtitls;
import com.quavotix.order.utils.SendMessageUtil;
import com.quavotix.order.utils.Utils;
import com.quavotix.order.view.PromptDialog;

/**
 * 登录校验（启动页）：商户号、用户名、密码，成功后进入同步（FromToCC 1）。
 */
public class CheckingActivity extends BaseActivity implements View.OnClickListener {

	private EditText etxtMerchantCode;
	private EditText etxtUserName;
	private EditText etxtUserPwd;
	private String shopCode = "";
	private String userName = "";
	private String userPwd = "";
	/**
	 * Set inside the background task and read later on the UI thread to show the connection
	 * message.
	 */
	private SendMessageUtil messageUtil = null;
	private LoginAsy loginAsy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_checking_dialog);
		etxtMerchantCode = (EditText) findViewById(R.id.etxtCheckingOperatorMerCode);
		etxtUserName = (EditText) findViewById(R.id.etxtCheckingOperatorName);
		etxtUserPwd = (EditText) findViewById(R.id.etxtCheckingOperatorPwd);
		etxtMerchantCode.setText(getShareString("merchantCode"));
		etxtUserName.setText(getShareString("loginName"));
		findViewById(R.id.btnCheckingCancel).setOnClickListener(this);
		findViewById(R.id.btnCheckingSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCheckingCancel) {
			finish();
		} else if (Utils.getAvailMemory(this) < SYSTEMMEMONY) {
			// 系统内存不足
			PromptDialog.Notice(this, getShowInfo(R.string.baddialogTitle), getShowInfo(R.string.badmoneyLack),
					getShowInfo(R.string.badstrAffirm));
		} else if (isEmpty()) {
			setShareValues("merchantCode", shopCode);
			setShareValues("loginName", userName);
			// Saved before the server answers, so a failed login keeps them too; the password is
			// kept only as a digest, which AuthorizedActivity compares against.
			setShareValues("loginPwd", Utils.getMD5(userPwd.getBytes()));
			setService();
			loginAsy = new LoginAsy();
			// The order must match CheckCustomer's parameters; the screen size goes as
			// width_height, for example 800_480.
			loginAsy.execute(getShareString("merchantCode"), getShareString("loginName"), getShareString("loginPwd"),
					getShareString("deviceId"), getShareInt("screenWidth") + "_" + getShareInt("screenHeight"),
					getShareString("sdkNumber"), getShareString("density"), getShareString("datePackageVersion"),
					"CheckCustomer");
		}
	}

	/** 服务器地址：设置中的 serverIp/serverPort，没有时用 config.xml 的默认值 */
	private void setService() {
		String ip = getShareString("serverIp");
		String port = getShareString("serverPort");
		HttpUtitls.setService(ip.length() > 0 ? ip : getString(R.string.defaultServerIp),
				port.length() > 0 ? port : getString(R.string.defaultServerPort));
	}

	/**
	 * Returns true only when all three trimmed fields are non-empty, checking merchant code, user
	 * name, then password and toasting the first missing one. It also stores the trimmed values
	 * that onClick saves.
	 */
	private boolean isEmpty() {
		shopCode = etxtMerchantCode.getText().toString().trim();
		userName = etxtUserName.getText().toString().trim();
		userPwd = etxtUserPwd.getText().toString().trim();
		if (shopCode.equals("")) {
			setToast(R.string.merCodeHint);
			return false;
		} else if (userName.equals("")) {
			setToast(R.string.userNameHint);
			return false;
		} else if (userPwd.equals("")) {
			setToast(R.string.opPwdHint);
			return false;
		}
		return true;
	}

	private void LoginResult(UserLoginInfo result) {
		// A null result means no usable answer arrived; the toast shows the message kept by
		// messageUtil.
		if (result == null) {
			if (messageUtil != null) {
				setToast(messageUtil.getConnMsg());
			}
		} else if ("1".equals(result.getResult())) {
			Utils.setUserLoginInfo(result);
			saveUserLoginInfo();
			setService();
			setShareValues("style", result.getStyle());
			Intent intent = new Intent(this, CorrectingDownLoadActvity.class);
			intent.putExtra("FromToCC", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
		} else {
			setToast(result.getErrMsg());
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) keeps onPostExecute from running, so LoginResult never starts a screen from
		// a destroyed activity.
		if (loginAsy != null && loginAsy.getStatus() == AsyncTask.Status.RUNNING) {
			loginAsy.cancel(true);
		}
		super.onDestroy();
	}

	private class LoginAsy extends AsyncTask<String, Void, UserLoginInfo> {
		@Override
		protected UserLoginInfo doInBackground(String... params) {
			messageUtil = new SendMessageUtil();
			return messageUtil.CheckCustomer(params[0], params[1], params[2], params[3], params[4], params[5],
					params[6], params[7], params[8]);
		}

		@Override
		protected void onPostExecute(UserLoginInfo result) {
			LoginResult(result);
		}
	}
}
