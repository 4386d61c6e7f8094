/*
 * Loops through the advert images listed in the app's adinfo.xml, one every three seconds, until
 * the screen is touched. showAd reposts showNext on mHandler each time, forming a
 * self-rescheduling loop that onDestroy stops. With no adverts the screen closes at once.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.AdvertInfo;
import com.quavotix.order.parser.AdFeedParser;
import com.quavotix.order.utils.Utils;

import java.util.ArrayList;

/**
 * 空闲广告：轮流播放 adinfo.xml 中的广告图片，触摸或返回键退出。
 */
public class AdActivity extends BaseActivity {

	private static final int PLAYTIME = 3000;
	private ArrayList<AdvertInfo> adList = null;
	private ImageView ivAd = null;
	private int index = 0;
	private Handler mHandler = new Handler();
	private Runnable showNext = new Runnable() {
		public void run() {
			showAd();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		ivAd = (ImageView) findViewById(R.id.ivAd);
		// The placeholder becomes the package name, pointing into the app's private data folder.
		String path = "/data/data/(-)/black/Resource/xml/adinfo.xml".replace("(-)", getPackageName());
		adList = new AdFeedParser(this, path).parser();
		if (adList == null || adList.size() == 0) {
			finish();
			return;
		}
		// 触摸退出
		ivAd.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		showAd();
	}

	private void showAd() {
		ivAd.setImageBitmap(Utils.getSdBitmap(adList.get(index).getSourcePath(), this));
		// Advancing before the repost makes the next run show the following image; three adverts
		// go 0, 1, 2, 0.
		index = (index + 1) % adList.size();
		mHandler.postDelayed(showNext, PLAYTIME);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending run so the loop stops once the screen is gone.
		mHandler.removeCallbacks(showNext);
		super.onDestroy();
	}
}
