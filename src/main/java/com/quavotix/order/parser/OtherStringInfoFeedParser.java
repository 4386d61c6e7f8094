package com.quavotix.order.parser;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.OtherStringInfo;

/** 皮肤设置包（<skin>res.zip）中的 otherstring.xml：<others><other name id fontColor fontSize/></others>，按 name 取 */
public class OtherStringInfoFeedParser extends FeedParser {
	public OtherStringInfoFeedParser(Context context, String path) {
		super(path);
	}

	public HashMap<String, OtherStringInfo> parser() {
		return readMap("otherstring.xml", "other", "name", new Item<OtherStringInfo>() {
			@Override
			public OtherStringInfo make(XmlPullParser p) {
				OtherStringInfo info = new OtherStringInfo();
				info.setId(number(p, "id"));
				info.setFontColor(text(p, "fontColor"));
				info.setFontSize(number(p, "fontSize"));
				return info;
			}
		});
	}
}
