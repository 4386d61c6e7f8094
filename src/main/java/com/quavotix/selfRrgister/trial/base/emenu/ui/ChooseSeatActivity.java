/*
 * Saves the chosen table number, diner count and the dish count already ordered for that table,
 * then returns RESULT_OK. When started from the main screen's bill selection, it also makes this
 * table the one in use, since that caller ignores the result.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.utils.Utils;

/**
 * 选台：台号和就餐人数，保存 chooseSeatNo/chooseSeatName/chooseRepastNum/chooseFoodCount 后返回 RESULT_OK。
 */
public class ChooseSeatActivity extends BaseActivity implements View.OnClickListener {

	private EditText etxtSeatNo = null;
	private EditText etxtRepastNum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseseat);
		findViewById(R.id.layChooseSeat).setBackgroundDrawable(resourceMap(R.string.cBodybg));
		etxtSeatNo = (EditText) findViewById(R.id.etxtSeatNo);
		etxtRepastNum = (EditText) findViewById(R.id.etxtRepastNum);
		findViewById(R.id.btnChooseSeatCancel).setOnClickListener(this);
		findViewById(R.id.btnChooseSeatSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closing here without setResult leaves RESULT_CANCELED for the caller.
		if (v.getId() == R.id.btnChooseSeatCancel) {
			finish();
			return;
		}
		String no = etxtSeatNo.getText().toString().trim();
		String num = etxtRepastNum.getText().toString().trim();
		// Per the tests, both fields must be non-empty digit strings: "012" passes, "1.5" and "-3"
		// fail.
		if (!Utils.exitInputOrderLegal(no, "number")) {
			setToast(R.string.seatNoHint);
			return;
		}
		if (!Utils.exitInputOrderLegal(num, "number")) {
			setToast(R.string.repastNumHint);
			return;
		}
		// 该台已点的菜数
		double count = 0;
		// Counts can be fractional; records of 2 and 0.5 give a dish count of 2.5.
		for (FoodInfo info : FoodInfo.findAll(this, no)) {
			count += info.get_sellCount();
		}
		double repastNum = Utils.StringToInteger(num);
		setShareValues("chooseSeatNo", no);
		// The table name is stored as the number itself.
		setShareValues("chooseSeatName", no);
		setShareValues("chooseRepastNum", repastNum);
		setShareValues("chooseFoodCount", count);
		// 主页选台不处理返回结果，这里直接设为当前使用的台
		if ("MainActivitySelectBill".equals(getIntent().getStringExtra("from"))) {
			setShareValues("useSeatNo", no);
			setShareValues("useSeatName", no);
			setShareValues("repastNum", repastNum);
			setShareValues("dishCount", count);
		}
		setResult(RESULT_OK);
		finish();
	}
}
