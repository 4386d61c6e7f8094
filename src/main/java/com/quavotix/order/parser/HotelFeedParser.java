package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.HotelInfo;

/** 酒店信息 hotelinfo.xml：<hotel hotelName hotelSize hotelColor descMsg/> */
public class HotelFeedParser extends FeedParser {
	public HotelFeedParser(Context context, String path) {
		super(path);
	}

	/** 第一个 hotel 元素，没有时为 null */
	public HotelInfo parserXml() {
		ArrayList<HotelInfo> list = read(null, "hotel", new Item<HotelInfo>() {
			@Override
			public HotelInfo make(XmlPullParser p) {
				HotelInfo info = new HotelInfo();
				info.setHotelName(text(p, "hotelName"));
				info.setHotelSize(number(p, "hotelSize"));
				info.setHotelColor(textOrNull(p, "hotelColor"));
				info.setDescMsg(text(p, "descMsg"));
				return info;
			}
		});
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
