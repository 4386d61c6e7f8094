/*
 * Lists the dishes ordered for the table in use, one row each with edit and change buttons, plus
 * the total. The list is rebuilt on every onResume, so edits made on the dish page show on return.
 * Edit passes the record through Utils.setUpdateMealFoodInfo and change through
 * Utils.setChageFoodInfo; only the order-again button returns RESULT_OK.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.utils.Utils;

/**
 * 我的菜单：当前台已点的菜（名称、数量、口味、价格）及合计；可修改、换菜，"重新点菜"返回 RESULT_OK。
 */
public class NotOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layNotOrderList = null;
	private TextView tvNotOrderTotal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notorder);
		TextView tvTitle = (TextView) findViewById(R.id.tvNotOrderTitle);
		tvTitle.setBackgroundDrawable(resourceMap(R.string.mtTitlebg));
		setViewTypeFace(tvTitle, R.string.lookMyOrder);
		layNotOrderList = (LinearLayout) findViewById(R.id.layNotOrderList);
		tvNotOrderTotal = (TextView) findViewById(R.id.tvNotOrderTotal);
		Button btnOrderAgain = (Button) findViewById(R.id.btnOrderAgain);
		btnOrderAgain.setText(getShowInfo(R.string.againStartOrder));
		btnOrderAgain.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setUpdateMealFoodInfo(null);// 修改页按返回离开时，不再标记修改
		showOrder();// 修改菜品返回后刷新
	}

	private void showOrder() {
		// Old rows go first, or every resume would append another copy of the list.
		layNotOrderList.removeAllViews();
		double total = 0;
		for (final FoodInfo info : FoodInfo.findAll(this, getShareString("useSeatNo"))) {
			// The total adds price times count; 12.5 × 2 plus 8 × 1 gives 33, shown as 33.00.
			total += info.get_price() * info.get_sellCount();
			LinearLayout row = new LinearLayout(this);
			addText(row, info.get_name(), 3);
			addText(row, Utils.OrderCountFormatDouble(info.get_sellCount()), 1);
			addText(row, info.get_taste(), 2);
			addText(row, Utils.formatDouble(info.get_price()), 1);
			Button btnEdit = new Button(this);
			btnEdit.setText(getShowInfo(R.string.editDish));
			btnEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 修改：菜品页号 + 记录 id
					Utils.setUpdateMealFoodInfo(info);
					Intent intent = new Intent(NotOrderActivity.this, FoodInfoActivity.class);
					intent.putExtra("foodInfoUrl", info.get_page());
					intent.putExtra("updateMealIds", String.valueOf(info.get_id()));
					startActivity(intent);
				}
			});
			row.addView(btnEdit);
			Button btnChange = new Button(this);
			btnChange.setText(getShowInfo(R.string.changeDish));
			btnChange.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 换菜：回到菜单选另一道菜
					Utils.setChageFoodInfo(info);
					// Finishing without setResult leaves RESULT_CANCELED, letting the caller tell
					// a dish change from order-again.
					finish();
				}
			});
			row.addView(btnChange);
			layNotOrderList.addView(row);
		}
		tvNotOrderTotal.setText(getShowInfo(R.string.orderTotal) + Utils.formatDouble(total));
	}

	private void addText(LinearLayout row, String text, float weight) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(18);
		// Zero width with a weight splits the leftover space, so name, count, taste and price
		// share it 3:1:2:1 after the buttons take their own width.
		row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
	}

	@Override
	public void onClick(View v) {
		// 重新点菜
		setResult(RESULT_OK);
		finish();
	}
}
