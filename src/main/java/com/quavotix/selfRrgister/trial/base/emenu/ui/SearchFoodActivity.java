/*
 * Searches the dish index for names containing the typed text and lists the matches with prices.
 * Tapping one opens the dish page, which can swipe through the matches. resultList and the
 * adapter's names are filled together, so a list position points to the same dish in both.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.parser.FoodIndexFeedParser;
import com.quavotix.order.utils.Utils;

import java.util.ArrayList;

/**
 * 查询：在菜品索引 foodindex.xml 中按名称查找，点击结果打开菜品详情。
 */
public class SearchFoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText etxtSearchFood = null;
	private ListView lvSearchFood = null;
	private ArrayList<FoodInfo> resultList = new ArrayList<FoodInfo>();
	private SiroEorderApplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfood);
		app = (SiroEorderApplication) getApplication();
		findViewById(R.id.laySearchBar).setBackgroundDrawable(resourceMap(R.string.mtTitlebg));
		etxtSearchFood = (EditText) findViewById(R.id.etxtSearchFood);
		lvSearchFood = (ListView) findViewById(R.id.lvSearchFood);
		lvSearchFood.setOnItemClickListener(this);
		findViewById(R.id.btnSearchFood).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both the query and each name are lower-cased, so "pao" finds "Kung Pao Chicken".
		String text = etxtSearchFood.getText().toString().trim().toLowerCase();
		if (text.equals("")) {
			setToast(R.string.searchHint);
			return;
		}
		String path = "/data/data/(-)/black/Resource/xml/foodindex.xml".replace("(-)", getPackageName());
		// The index is parsed again on every search, so the file is read fresh each time.
		ArrayList<FoodInfo> foods = new FoodIndexFeedParser(this, path).parser();
		resultList = new ArrayList<FoodInfo>();
		ArrayList<String> names = new ArrayList<String>();
		if (foods != null) {
			for (FoodInfo info : foods) {
				if (info.get_name().toLowerCase().contains(text)) {
					resultList.add(info);
					names.add(info.get_name() + "    " + Utils.formatDouble(info.get_price()));
				}
			}
		}
		if (resultList.size() == 0) {
			setToast(R.string.searchNoResult);
		}
		// The adapter is replaced even with no match, which clears the previous results from the
		// list.
		lvSearchFood.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 详情页左右滑动在查询结果中切换（返回时详情页会清空该列表，所以用副本）
		app.currentFoodList = new ArrayList<FoodInfo>(resultList);
		Intent intent = new Intent(this, FoodInfoActivity.class);
		// The dish page gets the dish's askContent as its address and the position as its start
		// within currentFoodList.
		intent.putExtra("foodInfoUrl", resultList.get(position).get_askContent());
		intent.putExtra("foodIndex", position);
		startActivity(intent);
	}
}
