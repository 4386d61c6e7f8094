/*
 * Always reports itself focused, so marquee text keeps scrolling while another view holds the real
 * focus.
 */
package com.quavotix.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：始终视为获得焦点
 */
public class ConsumTextView extends TextView {

	public ConsumTextView(Context context) {
		super(context);
	}

	public ConsumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
