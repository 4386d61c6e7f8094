package com.quavotix.order.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.quavotix.order.utils.Utils;

/**
 * 各解析器共用的读取：一个元素一项，属性名即字段名；缺少的属性为 "" 或 0
 * （调用处判断 null 的属性用 textOrNull，缺少时为 null）。
 * 文件（或压缩包中的条目）不存在、读不了时返回 null。
 */
abstract class FeedParser {
	/** 由当前元素生成一项 */
	interface Item<T> {
		T make(XmlPullParser p);
	}

	protected final String path;

	FeedParser(String path) {
		this.path = path;
	}

	/** Resource 目录：xml 文件所在目录的上一级 */
	String resourceDir() {
		return new File(path).getAbsoluteFile().getParentFile().getParent();
	}

	/** entry 为 null 时读 path 文件，否则读 path 压缩包中的 entry；每个 tag 元素生成一项 */
	<T> ArrayList<T> read(String entry, String tag, Item<T> item) {
		try {
			InputStream in = entry == null ? new FileInputStream(path) : Utils.getInputStream(null, entry, path);
			if (in == null) {
				return null;
			}
			try {
				return read(in, tag, item);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** 同 read，按属性 key 的值放入表中 */
	<T> HashMap<String, T> readMap(String entry, String tag, final String key, final Item<T> item) {
		final HashMap<String, T> map = new HashMap<String, T>();
		ArrayList<T> list = read(entry, tag, new Item<T>() {
			@Override
			public T make(XmlPullParser p) {
				T t = item.make(p);
				map.put(text(p, key), t);
				return t;
			}
		});
		return list == null ? null : map;
	}

	private static <T> ArrayList<T> read(InputStream in, String tag, Item<T> item) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(in, null);
		ArrayList<T> list = new ArrayList<T>();
		for (int type = p.getEventType(); type != XmlPullParser.END_DOCUMENT; type = p.next()) {
			if (type == XmlPullParser.START_TAG && tag.equals(p.getName())) {
				list.add(item.make(p));
			}
		}
		return list;
	}

	static String text(XmlPullParser p, String name) {
		String value = p.getAttributeValue(null, name);
		return value == null ? "" : value;
	}

	static String textOrNull(XmlPullParser p, String name) {
		return p.getAttributeValue(null, name);
	}

	static int number(XmlPullParser p, String name) {
		return (int) decimal(p, name);
	}

	static double decimal(XmlPullParser p, String name) {
		try {
			return Double.parseDouble(text(p, name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
