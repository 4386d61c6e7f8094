package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.FoodInfo;

/** 菜品索引 foodindex.xml：<foods><food name price page/></foods>，page 为菜品页（相对 Resource/），存于 _askContent */
public class FoodIndexFeedParser extends FeedParser {
	public FoodIndexFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<FoodInfo> parser() {
		return read(null, "food", new Item<FoodInfo>() {
			@Override
			public FoodInfo make(XmlPullParser p) {
				FoodInfo info = new FoodInfo();
				info.set_name(text(p, "name"));
				info.set_price(decimal(p, "price"));
				info.set_askContent(text(p, "page"));
				return info;
			}
		});
	}
}
