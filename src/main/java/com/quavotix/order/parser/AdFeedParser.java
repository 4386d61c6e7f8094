package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.AdvertInfo;

/** 广告列表 adinfo.xml / helpimage.xml：<adverts><advert advUrl/></adverts>，advUrl 相对 Resource/ */
public class AdFeedParser extends FeedParser {
	public AdFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<AdvertInfo> parser() {
		return read(null, "advert", new Item<AdvertInfo>() {
			@Override
			public AdvertInfo make(XmlPullParser p) {
				AdvertInfo info = new AdvertInfo();
				info.setAdvUrl(text(p, "advUrl"));
				info.setSourcePath(resourceDir() + "/" + info.getAdvUrl());
				return info;
			}
		});
	}
}
