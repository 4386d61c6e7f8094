package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.CoverPictureInfo;

/** 封面图片 FacePage.xml：<pictures><picture imageUrl isCoverBg/></pictures>，imageUrl 转为完整路径 */
public class CoverPicturePathFeedParser extends FeedParser {
	public CoverPicturePathFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<CoverPictureInfo> parser() {
		return read(null, "picture", new Item<CoverPictureInfo>() {
			@Override
			public CoverPictureInfo make(XmlPullParser p) {
				CoverPictureInfo info = new CoverPictureInfo();
				String imageUrl = textOrNull(p, "imageUrl");
				info.setImageUrl(imageUrl == null ? null : resourceDir() + "/" + imageUrl);
				info.setIsCoverBg(number(p, "isCoverBg"));
				return info;
			}
		});
	}
}
