/*
 * Shows the contact text in the hotel introduction layout, with backgrounds and close icon taken
 * from the skin through resourceMap. The close icon is the only view given this listener, so every
 * onClick closes the screen.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavotix.order.base.BaseActivity;

/**
 * 联系我们：与酒店简介同样的布局，显示 contactUsInfo 文字。
 */
public class ContactUs extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelintrodialog);
		setViewTypeFace((TextView) findViewById(R.id.tvHotelInfoTitle), R.string.contactUsTitle);
		setViewTypeFace((TextView) findViewById(R.id.txtHotelDesc), R.string.contactUsInfo);
		findViewById(R.id.layTitle).setBackgroundDrawable(resourceMap(R.string.cTitlebg));
		findViewById(R.id.layBody).setBackgroundDrawable(resourceMap(R.string.cBodybg));
		View ivClose = findViewById(R.id.ivHotelClose);
		ivClose.setBackgroundDrawable(resourceMap(R.string.cDialogClose));
		ivClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
