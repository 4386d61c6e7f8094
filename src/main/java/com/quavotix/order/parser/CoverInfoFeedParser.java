package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.CoverInfo;

/** 皮肤设置包（<skin>res.zip）中的 cover.xml：<covers><cover .../></covers>，封面按钮 */
public class CoverInfoFeedParser extends FeedParser {
	public CoverInfoFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<CoverInfo> parser() {
		return read("cover.xml", "cover", new Item<CoverInfo>() {
			@Override
			public CoverInfo make(XmlPullParser p) {
				CoverInfo info = new CoverInfo();
				info.setName(text(p, "name"));
				info.setX(number(p, "x"));
				info.setY(number(p, "y"));
				info.setPaddingLeft(number(p, "paddingLeft"));
				info.setPaddingTop(number(p, "paddingTop"));
				info.setPaddingRight(number(p, "paddingRight"));
				info.setPaddingBottom(number(p, "paddingBottom"));
				info.setFontColor(text(p, "fontColor"));
				info.setFontSize(number(p, "fontSize"));
				info.setBackGroundPInfo(text(p, "backGroundPInfo"));
				info.setIsVisibility(number(p, "isVisibility"));
				info.setAction(text(p, "action"));
				info.setUrl(text(p, "url"));
				return info;
			}
		});
	}
}
