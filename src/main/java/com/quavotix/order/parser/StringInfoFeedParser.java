package com.quavotix.order.parser;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.StringInfo;

/** 皮肤设置包（<skin>res.zip）中的 string.xml（界面文字）与 prompt.xml（提示文字）：<strings><string key text fontColor fontSize/></strings>，按 key 取 */
public class StringInfoFeedParser extends FeedParser {
	public StringInfoFeedParser(Context context, String path) {
		super(path);
	}

	public HashMap<String, StringInfo> parser() {
		return readMap("string.xml", "string", "key", ITEM);
	}

	public HashMap<String, StringInfo> parserPrompt() {
		return readMap("prompt.xml", "string", "key", ITEM);
	}

	private static final Item<StringInfo> ITEM = new Item<StringInfo>() {
		@Override
		public StringInfo make(XmlPullParser p) {
			StringInfo info = new StringInfo();
			info.setText(text(p, "text"));
			info.setFontColor(textOrNull(p, "fontColor"));
			info.setFontSize(number(p, "fontSize"));
			return info;
		}
	};
}
