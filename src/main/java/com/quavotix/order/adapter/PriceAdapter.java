/*
 * Supplies the price popup list: each PriceInfo's name is shown as a row, and its url is the page
 * opened, under row type "price".
 */
package com.quavotix.order.adapter;

import android.content.Context;

import com.quavotix.order.model.PriceInfo;

/** 价格列表 */
public class PriceAdapter extends WebLinkAdapter<PriceInfo> {

	public PriceAdapter(Context ctx) {
		super(ctx, "price");
	}

	String getName(PriceInfo item) {
		return item.getName();
	}

	String getUrl(PriceInfo item) {
		return item.getUrl();
	}
}
