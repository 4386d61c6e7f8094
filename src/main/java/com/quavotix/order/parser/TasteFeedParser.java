package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.TasteInfo;

/** taste.xml：<tastes><taste name url/></tastes> */
public class TasteFeedParser extends FeedParser {
	public TasteFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<TasteInfo> parser() {
		return read(null, "taste", new Item<TasteInfo>() {
			@Override
			public TasteInfo make(XmlPullParser p) {
				TasteInfo info = new TasteInfo();
				info.setName(text(p, "name"));
				info.setUrl(text(p, "url"));
				return info;
			}
		});
	}
}
