/*
 * Shows one dish's detail page from local HTML files in a WebView and lets the diner add that dish
 * to the order, swipe between dishes, or edit an existing order line. The page hands the chosen
 * dish to Java as a JSON string, which arrives as a MSGORDER message on mHandler. orderFood saves
 * the dish locally and posts a success or failure message back to the same handler. On success the
 * handler updates the running dish count, which is kept both in foodCount and in the "dishCount"
 * shared value, and plays a fly-to-cart animation that starts at the last touch point. The shared
 * app.currentFoodList decides whether a swipe loads another dish file or asks the page to turn its
 * own page.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.ipl.JsonIpl;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.OtherStringInfo;
import com.quavotix.order.utils.JsonUtils;
import com.quavotix.order.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as its own touch, click and gesture listener: onTouch feeds the WebView's touches to
 * detector, which calls back onFling here.
 */
public class FoodInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/** 加菜 */
	private static final int MSGORDER = 200;

	/** 加菜成功的提示 */
	private static final int MSGORDERSUC = 9;

	/** 加菜失败的提示 */
	private static final int MSGORDERFAIL = 10;
	/** 未选座 */
	private static final int MSGNOSEAT = 8;

	/**
	 * Entries of layout 2003, rebuilt as absolutely positioned TextViews by showWidget.
	 */
	private ArrayList<OrderStringInfo> orderInfoList = null;
	private AbsoluteLayout details_absoluteLayout = null;// 布局对象
	private WebSettings webSettings = null;

	/**
	 * Holds at most one stream, so playing a sound cuts off any sound still playing.
	 */
	private SoundPool sdPool = null;
	private int hitSlid;
	private int hitOkSfx;// 加菜 下单音乐

	/**
	 * Mirrors the "dishCount" shared value; reloaded on every resume and written back after each
	 * successful add.
	 */
	private double foodCount = 0;
	private Timer timer = null;
	private RelativeLayout layTitleBar;
	private WebView webFoodInfo;// 菜品详情
	private TextView txtDishesCount;// 添加购物车上的文本框

	private ImageView iv_animation = null;

	private FoodInfo foodInfo = null;
	private SiroEorderApplication app = null;
	// 当前索引值
	private int currentIndex = 0;
	/**
	 * 购物车的坐标
	 * */
	private OtherStringInfo myorderSCoordInfo = null;

	// 按下的时候的坐标
	private float _x;

	/**
	 * _x and _y are raw screen coordinates of the last touch on the WebView, used as the start
	 * point of both result animations.
	 */
	private float _y;

	// 手势对象
	private GestureDetector detector;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also empties the shared dish list that onFling uses to move between dishes, then
		// still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (app.currentFoodList != null) {
				app.currentFoodList.clear();
			}

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPostResume() {
		// Points JsonUtils at this activity's handler, so code holding JsonUtils.mHandler posts
		// its messages here.
		JsonUtils.mHandler = mHandler;
		foodCount = getShareFloat("dishCount");
		if (txtDishesCount != null) {
			txtDishesCount.setText(Utils.OrderCountFormatDouble(foodCount));
		}

		// A new Timer is made on each resume and cancelled in onPause; the task runs at once and
		// then every 1000 ms on the timer's own thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				PlaySound(1);
			}
		}, 0, 1000);

		super.onPostResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foodinfolay);
		app = ((SiroEorderApplication) getApplication());

		// Arguments are max streams, stream type and sample-rate quality; the two loads return the
		// sound ids that PlaySound and the success case pass to play.
		sdPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		hitSlid = sdPool.load(this, R.drawable.foodmenuanjian, 0);// 滑动音乐
		hitOkSfx = sdPool.load(this, R.drawable.ordersound, 0);

		// 创建手势识别
		detector = new GestureDetector(this);
		// 获取购物车坐标

		myorderSCoordInfo = app.otherStringInfoList.get("myorderSCoordInfo");
		// 初始化
		init();
	}

	/**
	 * 暂停时停止计时器并清除待处理的提示消息
	 */
	protected void onPause() {
		// Cancelling the timer and dropping queued result messages keeps dialogs and animations
		// from firing while the activity is not in front.
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeMessages(MSGNOSEAT);
		mHandler.removeMessages(MSGORDERSUC);
		mHandler.removeMessages(MSGORDERFAIL);
		super.onPause();
	}

	protected void onDestroy() {
		sdPool.release();
		super.onDestroy();
	}

	// 处理点菜结果及网页传回的菜品数据
	private Handler mHandler = new Handler() {

		// Every case runs on the main thread, so the view changes here need no extra posting.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSGORDER:
				String foodJson = (String) msg.obj;
				if (foodJson != null && !foodJson.equals("")) {
					orderFood(foodJson);
				} else {
					Log.v("json", "   JsonUtils.getJsonStr()=" + foodJson);
				}
				break;
			case MSGNOSEAT:
				orderNotice(getShowInfo(R.string.strStartOrder));
				break;
			// Example: foodCount 5, new dish sells 2, the replaced dish sold 1, giving 5 + 2 − 1 =
			// 6, which is shown and saved as "dishCount".
			case MSGORDERSUC:
				// 加菜成功
				sdPool.play(hitOkSfx, 1, 1, 0, 0, 1);
				iv_animation.setVisibility(View.VISIBLE);
				iv_animation.setBackgroundResource(R.drawable.addfoodsuccess);
				iv_animation.startAnimation(addDishAnimation());
				if (foodInfo != null) {
					foodCount += foodInfo.get_sellCount();
				}

				FoodInfo chageFoodInfo = Utils.getChageFoodInfo();
				if (chageFoodInfo != null) {
					foodCount -= chageFoodInfo.get_sellCount();
				}

				if (txtDishesCount != null) {
					txtDishesCount.setText(Utils.OrderCountFormatDouble(foodCount));
				}
				setShareValues("dishCount", foodCount);
				Utils.setChageFoodInfo(null);

				// In edit mode a successful save closes the page; the update-meal info is cleared
				// afterwards in every case.
				if (Utils.getUpdateMealFoodInfo() != null) {
					finish();
				}
				Utils.setUpdateMealFoodInfo(null);
				break;
			case MSGORDERFAIL:
				// 加菜失败
				iv_animation.setVisibility(View.VISIBLE);
				iv_animation.setBackgroundResource(R.drawable.addfoodfail);
				iv_animation.startAnimation(addDishFaileAnimation());
				// Clearing foodInfo keeps a later success from adding this failed dish's count.
				Utils.setChageFoodInfo(null);
				foodInfo = null;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Records the touch point and returns the detector's result; every gesture callback here
	 * returns false, so touches are normally left for the WebView.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 获取手指按下的坐标
		if (event != null) {
			_x = event.getRawX();
			_y = event.getRawY();

		}
		// 把touch时间交给手势对象来处理
		return detector.onTouchEvent(event);
	}
	
	
	/**
	 * 点菜成功之后的动画设置
	 * @return
	 */
	private AnimationSet addDishAnimation() {

		// With false each child animation keeps its own interpolator; the duration set on the set
		// applies to both children.
		AnimationSet animationSet = new AnimationSet(false);

		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_notice_in);
		animationSet.addAnimation(alphaAnimation);

		// Default target when no cart coordinates were configured; otherwise the cart position is
		// read from the id and font-size fields of myorderSCoordInfo.
		float _okX = 10;
		float _okY = 20;
		if (myorderSCoordInfo != null) {
			_okX = myorderSCoordInfo.getId();
			_okY = myorderSCoordInfo.getFontSize();
		}

		// Arguments are fromX, toX, fromY, toY, so the image moves from the touch point to the
		// cart position.
		TranslateAnimation translateAnimation = new TranslateAnimation(_x, _okX, _y, _okY);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(1200);
		// Keeps the image at its end position and opacity after the 1200 ms run.
		animationSet.setFillAfter(true);
		return animationSet;

	}
	
	
	
	private AnimationSet addDishFaileAnimation() {

		AnimationSet animationSet = new AnimationSet(false);

		Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_notice_in);
		animationSet.addAnimation(alphaAnimation);

		// Start and end are both the touch point, so the failure image only fades in where the
		// finger was, over 1000 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(_x, _x, _y, _y);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(1000);
		animationSet.setFillAfter(true);
		return animationSet;

	}
	
	
	
	
	//显示控件到布局中
	private void showWidget() {
		/** context - 这个TextView运行的环境、上下文 ,一般为Activity **/

		orderInfoList = Utils.getOrderStringInfoListBelongLayoutId(app.orderStringInfoList, 2003);
		if (orderInfoList != null) {
			// Clearing first means a repeated call does not add duplicate views.
			details_absoluteLayout.removeAllViews();
			for (OrderStringInfo info : orderInfoList) {
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, info.getX(),
						info.getY());

				TextView orderTxt = new TextView(this);
				orderTxt.setId(info.getId());
				// Only entries 3013 and 3014 get text, colour and size; the rest show just their
				// background and still receive clicks.
				if (info.getId() == 3014 || info.getId() == 3013) {
					orderTxt.setText(info.getName());
					orderTxt.setTextColor(Color.parseColor(info.getNormalFontColor()));
					orderTxt.setTextSize(info.getFontSize());
				}
				orderTxt.setPadding(info.getPaddingLeft(), info.getPaddingTop(),
						info.getPaddingRight(), info.getPaddingBottom());
				if (info.getId() == 3013) {
					txtDishesCount = orderTxt;
				}
				orderTxt.setBackgroundDrawable(Utils.getDrawableInputStream(this,
						info.getNormalBackGroundPInfo(), getShareString("skinName")));
				orderTxt.setOnClickListener(this);
				details_absoluteLayout.addView(orderTxt, params);
			}
		}
	}

	//初始化所有的组件等
	private void init() {
		// Clears any JSON string left over from an earlier page before this one loads.
		JsonUtils.setJsonStr("");

		details_absoluteLayout = (AbsoluteLayout) findViewById(R.id.details_absoluteLayout);

		iv_animation = (ImageView) findViewById(R.id.iv_addAnimation);

		layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
		layTitleBar.setBackgroundDrawable(resourceMap(R.string.mtTitlebg));
		OrderStringInfo info = Utils.getOrderStringInfoBelongLayoutId(app.orderStringInfoList, 2007);
		// Entry 2007 of the layout data decides whether the title bar is shown.
		if (info != null) {
			layTitleBar.setVisibility(info.getIsVisibility());
		}

		showWidget();
		if (txtDishesCount != null) {
			txtDishesCount.setText(Utils.OrderCountFormatDouble(getShareFloat("dishCount")));
		}

		webFoodInfo = (WebView) findViewById(R.id.webFoodInfo);
		webFoodInfo.setOnTouchListener(this);

		// 处理javascript调用Android传递参数
		webSettings = webFoodInfo.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Exposes a JsonIpl instance to page scripts under the name "myjavascript".
		webFoodInfo.addJavascriptInterface(new JsonIpl(this), "myjavascript");
		webFoodInfo.setScrollBarStyle(8);

		webFoodInfo.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A missing page falls back to GoodInfo_1.html when that page exists.
				if (errorCode == ERROR_FILE_NOT_FOUND) {
					if (Utils.isSdCardExist("/data/data/(-)/black/Resource/web/GoodInfo_1.html".replace("(-)", getPackageName()))) {
						webFoodInfo.loadUrl("file:///data/data/(-)/black/Resource/web/GoodInfo_1.html".replace("(-)", getPackageName()));
					}
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Web视图
			@Override
			public void onPageFinished(WebView view, String url) {
				// 根据屏幕尺寸，加载不同样式
				String size = getShareInt("screenWidth") + "_" + getShareInt("screenHeight");
				Log.v("devlog", "-------onPageFinished-----" + size);
				// Calls the page's ChangeCss with "width_height" from the shared screen values,
				// for example "1280_800".
				webFoodInfo.loadUrl("javascript:ChangeCss('" + size + "')");
			}

		});

		// 初始化菜品
		Intent it = getIntent();

		if (it != null) {
			String goodInfoNum = it.getStringExtra("foodInfoUrl");
			// Edit mode: the extra passes the "number" check, for example "5", so the page is
			// GoodInfo_5.html opened with action=editor.
			if (Utils.exitInputOrderLegal(goodInfoNum, "number")) {
				// 数量和加号隐藏
				if (txtDishesCount != null) {
					txtDishesCount.setVisibility(View.INVISIBLE);
				}

				// 修改多品
				FoodInfo updateMealFoodInfo = Utils.getUpdateMealFoodInfo();
				String strGuiGe = "";
				if (updateMealFoodInfo != null) {
					// Carries the existing line's count and encoded texts into the query, so the
					// page opens with the old choices filled in.
					strGuiGe += "&sl=" + Utils.OrderCountFormatDouble(updateMealFoodInfo.get_sellCount()) + "&kw=" + Utils.Encode(updateMealFoodInfo.get_taste()) + "&tsyq=" + Utils.Encode(updateMealFoodInfo.get_askContent());
				}

				String updateMealIds = it.getStringExtra("updateMealIds");
				String strPath = "file:///data/data/(-)/black/Resource/web/GoodInfo_*.html".replace("(-)", getPackageName()).replace("*", goodInfoNum);
				strPath += "?action=editor&mxid=" + updateMealIds;
				strPath += strGuiGe;
				// The current millisecond time makes every edit URL distinct.
				strPath += "&time=" +  new Date().getTime();
				loadWeb(strPath);
			} else {
				// Normal mode: the extra is a path relative to the Resource directory and may
				// carry a query string.
				String path = "file:///data/data/(-)/black/Resource/".replace("(-)", getPackageName()) + it.getStringExtra("foodInfoUrl");
				currentIndex = it.getIntExtra("foodIndex", 0);
				String blackPath = "/data/data/(-)/black/Resource/".replace("(-)", getPackageName()) + it.getStringExtra("foodInfoUrl");
				if (blackPath.lastIndexOf("?") > 0) {
					// The query is cut off only for the file check; path still keeps it for
					// loading.
					blackPath = blackPath.substring(0, blackPath.lastIndexOf("?"));
				}
				// The page is loaded only when the resolved file lies under Resource and
				// Utils.isSdCardExist accepts it; otherwise nothing is loaded.
				if (isInsideResource("/data/data/(-)/black/Resource/".replace("(-)", getPackageName()), blackPath)
						&& Utils.isSdCardExist(blackPath)) {
					loadWeb(path);
				}
			}
		}
	}

	// 判断文件是否位于资源目录之内
	private boolean isInsideResource(String baseDir, String target) {
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String targetPath = new File(target).getCanonicalPath();
			// Canonical paths resolve ".." and links, so "Resource/../x" becomes ".../black/x" and
			// fails; the separator also rejects the base itself and sibling names such as
			// "Resource2".
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Results go through the handler, so all UI work stays in handleMessage.
	 */
	private void orderResutl(boolean value) {
		if (value) {
			// 点餐成功
			mHandler.sendEmptyMessage(MSGORDERSUC);
		} else {
			mHandler.sendEmptyMessage(MSGORDERFAIL);
		}
	}

	// 点餐
	private void orderFood(String foodJson) {
		Log.v("json", "foodJson" + foodJson);
		try {
			// 点菜前判断是否有座位号
			String seatNo = getShareString("useSeatNo");
			Log.v("json", "================" + seatNo);
			// Without a stored seat number nothing is saved; the handler shows a notice dialog
			// instead.
			if (seatNo.equals("")) {
				mHandler.sendEmptyMessage(MSGNOSEAT);
				Log.v("json", "========seatNo 空========");
			} else {

				// 下单 保存在本地
				foodInfo = new JsonUtils().getFoodInfo(foodJson);

				if (foodInfo != null) {
					// 修改多品 "changeVarietieId"
					FoodInfo info = Utils.getUpdateMealFoodInfo();
					// In edit mode the saved dish takes the edited line's id.
					if (info != null) {
						foodInfo.set_id(info.get_id());
					}
					foodInfo.set_seatId(getShareString("useSeatNo"));

					// 下单状态
					foodInfo.set_state(0);

					// 换菜
					boolean changedish = false;

					Log.v("json", "========点菜  服务器========");
					FoodInfo chageFoodInfo = Utils.getChageFoodInfo();
					if (chageFoodInfo != null) {

						// A replaced line still in state 0 is deleted; otherwise it is kept and
						// moved to state 3, and the new dish is saved in either case.
						if (chageFoodInfo.get_state() == 0) {
							chageFoodInfo.deleteById(this, chageFoodInfo.get_id());
							foodInfo.save(this);
							orderResutl(true);
						} else {

							FoodInfo.changeState(this, chageFoodInfo.get_id(), 3);
							foodInfo.save(this);
							orderResutl(true);
						}

						Log.v("json", "=====Main===换菜========" + changedish);
					} else {
						foodInfo.save(this);
						orderResutl(true);
					}
				} else {
					Log.v("json", "========info 空========");
					orderResutl(false);
				}
			}
		} catch (Exception e) {
			Log.v("json", " Exception 点餐异常  " + e.toString());
			orderResutl(false);
		}
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 未点菜菜谱
		case 3012:
			intent = new Intent();
			intent.setClass(this, NotOrderActivity.class);
			startActivity(intent);
			break;

		// Leaves the page, clearing the dish list and any pending edit so the next screen starts
		// fresh.
		case 3014:
			if (app.currentFoodList != null) {
				app.currentFoodList.clear();
			}
			Utils.setUpdateMealFoodInfo(null);
			finish();
			break;

		default:
			break;
		}
	}

	private void orderNotice(String msg) {
		// Not cancelable, so the dialog closes only through its confirm button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false).setIcon(R.drawable.icon).setTitle(getShowInfo(R.string.strDelTitle))
				.setPositiveButton(getShowInfo(R.string.strAffirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 加载网页
	private void loadWeb(String strPath) {
		webFoodInfo.loadUrl(strPath);
	}

	private void PlaySound(int type) {
		if (type == 1) {
			// The timer's polling path: it plays only when script data has arrived since the last
			// tick, then clears it so each arrival sounds once.
			if (Utils.getJsRetureDate().length() > 0) {
				sdPool.play(hitSlid, 1, 1, 0, 0, 1);

			}

			Utils.setJsRetureDate("");
		} else {
			// Any other type plays unconditionally; onFling uses 2 after loading a new dish.
			sdPool.play(hitSlid, 1, 1, 0, 0, 1);
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		if (e1 == null || e2 == null)
			return false;
		// A leftward swipe of more than 150 px moves to the next dish, wrapping: with 3 dishes,
		// index 2 becomes 3 and then 0.
		if (e1.getX() - e2.getX() > 150) {
			if (app.currentFoodList != null && app.currentFoodList.size() > 0) {
				currentIndex++;

				if (currentIndex == app.currentFoodList.size()) {
					currentIndex = 0;
				}

				// The next file's relative path is read from the dish's askContent field.
				String path = "file:///data/data/(-)/black/Resource/".replace("(-)", getPackageName()) + app.currentFoodList.get(currentIndex).get_askContent();

				loadWeb(path);
				PlaySound(2);
			} else {
				// With no dish list, the page is asked to turn its own page instead.
				loadWeb("javascript:FanYeLeft()");
			}

		}
		// A rightward swipe moves back, wrapping: index 0 becomes −1 and then size − 1, 2 for 3
		// dishes.
		if (e2.getX() - e1.getX() > 150) {
			if (app.currentFoodList != null && app.currentFoodList.size() > 0) {
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = app.currentFoodList.size() - 1;
				}

				String path = "file:///data/data/(-)/black/Resource/".replace("(-)", getPackageName()) + app.currentFoodList.get(currentIndex).get_askContent();

				loadWeb(path);
				PlaySound(2);

			} else {
				loadWeb("javascript:FanYeRight()");

			}

		}
		// Returns false even after handling, so the fling is not reported as consumed.
		return false;
	}

}
