/*
 * Shows the pictures in the application's bitmapList one at a time. A horizontal swipe longer than
 * 150 pixels moves to the previous or next picture, wrapping at both ends, and any shorter touch
 * opens the cover and closes this screen.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.utils.Utils;

/**
 * 小屏图片预览：逐张显示 app.bitmapList，左右滑动换图，点击进入封面；没有图片时直接进入封面。
 */
public class PicturePreviewActivity extends BaseActivity implements View.OnTouchListener {

	private SiroEorderApplication app = null;
	private ImageView ivPicture = null;
	private int index = 0;
	// 按下时的横坐标
	private float X = 0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturepreview);
		app = (SiroEorderApplication) getApplication();
		if (app.bitmapList == null || app.bitmapList.size() == 0) {
			// Returns before the touch listener is set, so onTouch never runs on an empty list.
			openCover();
			return;
		}
		ivPicture = (ImageView) findViewById(R.id.ivPicturePreview);
		ivPicture.setOnTouchListener(this);
		showPicture();
	}

	private void showPicture() {
		ivPicture.setImageBitmap(Utils.getSdBitmap(app.bitmapList.get(index), this));
	}

	private void openCover() {
		startActivity(new Intent(this, CoverActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			X = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float distance = event.getX() - X;
			int size = app.bitmapList.size();
			if (distance > 150) {// 右滑，上一张
				// Adding size first keeps the value non-negative; with four pictures, index 0
				// becomes 3.
				index = (index + size - 1) % size;
				showPicture();
			} else if (distance < -150) {// 左滑，下一张
				index = (index + 1) % size;
				showPicture();
			} else {
				openCover();
			}
		}
		// Consuming ACTION_DOWN is what makes the view deliver the matching ACTION_UP.
		return true;
	}
}
