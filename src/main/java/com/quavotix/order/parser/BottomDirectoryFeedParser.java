package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.BottomDirectoryInfo;

/** 底部目录 downMuLu.xml：<directories><directory name url serialNumber/></directories> */
public class BottomDirectoryFeedParser extends FeedParser {
	public BottomDirectoryFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<BottomDirectoryInfo> parser() {
		return read(null, "directory", new Item<BottomDirectoryInfo>() {
			@Override
			public BottomDirectoryInfo make(XmlPullParser p) {
				BottomDirectoryInfo info = new BottomDirectoryInfo();
				info.setName(textOrNull(p, "name"));
				info.setUrl(textOrNull(p, "url"));
				info.setSerialNumber(number(p, "serialNumber"));
				return info;
			}
		});
	}
}
