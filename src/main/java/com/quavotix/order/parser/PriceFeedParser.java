package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.PriceInfo;

/** price.xml：<prices><price name url/></prices> */
public class PriceFeedParser extends FeedParser {
	public PriceFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<PriceInfo> parser() {
		return read(null, "price", new Item<PriceInfo>() {
			@Override
			public PriceInfo make(XmlPullParser p) {
				PriceInfo info = new PriceInfo();
				info.setName(text(p, "name"));
				info.setUrl(text(p, "url"));
				return info;
			}
		});
	}
}
