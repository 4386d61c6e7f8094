/*
 * Checks the operator password against the loginPwd digest that CheckingActivity saves. Cancel
 * finishes without setResult, so the caller gets RESULT_CANCELED.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.utils.Utils;

/**
 * 授权：输入操作员密码，返回 RESULT_OK 及 "Authorized"（密码的 MD5 与 loginPwd 一致时为 true）。
 */
public class AuthorizedActivity extends BaseActivity implements View.OnClickListener {

	private EditText etxtAuthorizedPwd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorized);
		findViewById(R.id.layAuthorized).setBackgroundDrawable(resourceMap(R.string.cBodybg));
		etxtAuthorizedPwd = (EditText) findViewById(R.id.etxtAuthorizedPwd);
		findViewById(R.id.btnAuthorizedCancel).setOnClickListener(this);
		findViewById(R.id.btnAuthorizedSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAuthorizedSubmit) {
			String pwd = etxtAuthorizedPwd.getText().toString().trim();
			// An empty entry keeps the screen open for another try.
			if (pwd.equals("")) {
				setToast(R.string.opPwdHint);
				return;
			}
			boolean authorized = Utils.getMD5(pwd.getBytes()).equals(getShareString("loginPwd"));
			if (!authorized) {
				setToast(R.string.authorizedFail);
			}
			// A wrong password still returns RESULT_OK with Authorized false, so callers must read
			// the extra, not only the result code.
			setResult(RESULT_OK, new Intent().putExtra("Authorized", authorized));
		}
		finish();
	}
}
