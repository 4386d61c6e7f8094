/*
 * Subclasses say how to read a name and a page from an item, and setList swaps in the data.
 * getView then builds one text row per item, styles it through MainActivity, and on click loads
 * the page and hides the taste/price popup.
 */
package com.quavotix.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavotix.selfRrgister.trial.base.emenu.ui.MainActivity;

import java.util.ArrayList;

/**
 * 口味/价格弹出列表：每行显示名称，点击在主页打开对应页面
 */
public abstract class WebLinkAdapter<T> extends BaseAdapter {

	private final Context ctx;
	/**
	 * Passed to setViewResource to style every row; the subclasses pass "price" or "taste".
	 */
	private final String type;
	private ArrayList<T> list = new ArrayList<T>();

	WebLinkAdapter(Context ctx, String type) {
		this.ctx = ctx;
		this.type = type;
	}

	abstract String getName(T item);

	abstract String getUrl(T item);

	public void setList(ArrayList<T> list, String shopId) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The context given to the constructor must be a MainActivity, or this cast throws
		// ClassCastException.
		final MainActivity main = (MainActivity) ctx;
		// A recycled row is reused only when it is a TextView; otherwise a new one is created.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(ctx);
		final T item = list.get(position);
		row.setText(getName(item));
		main.setViewResource(row, type);
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.loadWeb("file:///data/data/" + ctx.getPackageName() + "/black/Resource/" + getUrl(item));
				main.setTastePriceGone();
			}
		});
		return row;
	}
}
