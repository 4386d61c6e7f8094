/*
 * Supplies the taste popup list: each TasteInfo's name is shown as a row, and its url is the page
 * opened, under row type "taste".
 */
package com.quavotix.order.adapter;

import android.content.Context;

import com.quavotix.order.model.TasteInfo;

/** 口味列表 */
public class TasteInfoAdapter extends WebLinkAdapter<TasteInfo> {

	public TasteInfoAdapter(Context ctx) {
		super(ctx, "taste");
	}

	String getName(TasteInfo item) {
		return item.getName();
	}

	String getUrl(TasteInfo item) {
		return item.getUrl();
	}
}
