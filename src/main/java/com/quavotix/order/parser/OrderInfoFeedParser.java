package com.quavotix.order.parser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;

import com.quavotix.order.model.OrderStringInfo;

/** 皮肤设置包（<skin>res.zip）中的 order.xml：<orders><order .../></orders>，点菜界面控件；layoutId 为所属布局 */
public class OrderInfoFeedParser extends FeedParser {
	public OrderInfoFeedParser(Context context, String path) {
		super(path);
	}

	public ArrayList<OrderStringInfo> parser() {
		return read("order.xml", "order", new Item<OrderStringInfo>() {
			@Override
			public OrderStringInfo make(XmlPullParser p) {
				OrderStringInfo info = new OrderStringInfo();
				info.setId(number(p, "id"));
				info.setBelongLayoutId(number(p, "layoutId"));
				info.setName(text(p, "name"));
				info.seteName(text(p, "eName"));
				info.setX(number(p, "x"));
				info.setY(number(p, "y"));
				info.setWidth(number(p, "width"));
				info.setHeight(number(p, "height"));
				info.setMarginLeft(number(p, "marginLeft"));
				info.setMarginTop(number(p, "marginTop"));
				info.setPaddingLeft(number(p, "paddingLeft"));
				info.setPaddingTop(number(p, "paddingTop"));
				info.setPaddingRight(number(p, "paddingRight"));
				info.setPaddingBottom(number(p, "paddingBottom"));
				info.setFontSize(number(p, "fontSize"));
				info.setNormalFontColor(text(p, "normalFontColor"));
				info.setDownFontColor(text(p, "downFontColor"));
				info.setNormalBackGroundPInfo(text(p, "normalBackGroundPInfo"));
				info.setDownBackGroundPInfo(text(p, "downBackGroundPInfo"));
				info.setIsVisibility(number(p, "isVisibility"));
				return info;
			}
		});
	}
}
