/*
 * Builds the cover screen: it picks a background, then loads the skin's string tables and cover
 * button list on a background task and lays the buttons out at absolute positions. CoverAsyn
 * writes the parsed tables into shared fields on the application object, and the buttons and the
 * hotel dialog read them later. Each button click passes its action name to SkipTo, which either
 * opens another activity or starts LoadHotelInfo. LoadHotelInfo parses the hotel XML off the UI
 * thread and then shows HotelDialog. A long rightward swipe opens the picture preview, and onPause
 * cancels a running hotel load.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.CoverInfo;
import com.quavotix.order.model.HotelInfo;
import com.quavotix.order.model.OtherStringInfo;
import com.quavotix.order.model.StringInfo;
import com.quavotix.order.model.UserLoginInfo;
import com.quavotix.order.parser.CoverInfoFeedParser;
import com.quavotix.order.parser.HotelFeedParser;
import com.quavotix.order.parser.OrderInfoFeedParser;
import com.quavotix.order.parser.OtherStringInfoFeedParser;
import com.quavotix.order.parser.StringInfoFeedParser;
import com.quavotix.order.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CoverActivity extends BaseActivity{
	//封面布局
	private AbsoluteLayout coverLayout = null;
	//主界面数据加载
	private CoverAsyn coverAsyn =null;
	//application
	private SiroEorderApplication app =null;
	//用户登陆信息
	private UserLoginInfo userLoginInfo = null;
	//解析酒店信息
	private LoadHotelInfo loadHotel;
	//酒店信息
	HotelInfo hotelInfo = null;
	/**
	 * Holds the background loaded from a web path; being static, it is shared by every instance of
	 * this activity.
	 */
	private static Drawable bitDrawable = null;
	
	/**
	 * X is the finger position at ACTION_DOWN and XX the position at ACTION_UP; both are static
	 * and are reset to 0 after each release.
	 */
	private static float X = 0f;
	private static float XX = 0f;
	/**
	 * activity启动入口
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initView, which looks up coverbgLayout, and app must be
		// set before initView reads coverBgPath.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		app = (SiroEorderApplication) getApplication();
		//获取用户登录信息
		userLoginInfo = Utils.getUserLoginInfo();
		initView();
	}
	
	/**初始化该界面*/
	private void initView() {
		//封面总ViewGroup
		coverLayout = (AbsoluteLayout) findViewById(R.id.coverbgLayout);
		//封面的背景图片设置
		coverLayout.setOnTouchListener(myOnTouch);
		// The skin resource coverbg is the fallback in three cases: there is no path, the path
		// lacks "web", or Utils.getMyDrawable returns null for it.
		if(app.coverBgPath != null){
			String path = app.coverBgPath;
			if( path.contains("web")){
				//表示从web从取下来的图片
				bitDrawable = Utils.getMyDrawable(path);
				if(bitDrawable != null){
					coverLayout.setBackgroundDrawable(bitDrawable);
				}else{
					coverLayout.setBackgroundDrawable(resourceMap(R.string.coverbg));
				}
			}else{
				coverLayout.setBackgroundDrawable(resourceMap(R.string.coverbg));
			}
		}else{
			coverLayout.setBackgroundDrawable(resourceMap(R.string.coverbg));
		}
		
		// For package p and skinName "blue" this yields /data/data/p/themepack/blueres.zip, the
		// archive every parser in CoverAsyn reads.
		String fileName = "/data/data/(-)/themepack/";
		fileName = fileName.replace("(-)", this.getPackageName());
		String skinName = this.getShareString("skinName") + "res";
		fileName = fileName + skinName + ".zip";
	
		// The task starts only after coverLayout is found, because its onPostExecute adds buttons
		// to that layout.
		coverAsyn = new CoverAsyn();
		coverAsyn.execute(fileName);
	}
	
	/**
	 * 小屏滑动预览图片
	 */
	View.OnTouchListener myOnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {	
				case MotionEvent.ACTION_DOWN: 
					X = event.getX(); 
					break;
				case MotionEvent.ACTION_UP:
					
					// Only a rightward drag longer than 150 pixels counts: going from x=100 to
					// x=300 gives 200 and opens the preview, while a leftward or shorter drag does
					// nothing.
					XX = event.getX(); 
					//当滑动距离达到一定的时候才触发，防止不小心出现问题
					if(XX-X >150){
						//右方向预览，看图
						Intent intent = new Intent(CoverActivity.this, PicturePreviewActivity.class);
						//从CoverActivity进入PicturePreviewActivity，所以发送identity
						intent.putExtra("FromToCC", 1);
						intent.putExtra("isFromCheckingActivity", true);
						startActivity(intent);
					    overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in); 
						// Finishing removes the cover from the back stack, so Back from the
						// preview does not return here.
						finish();
					}
					X = 0f;
					XX = 0f;
					break;

				default:
					break;
			}
			// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP to
			// this listener.
			return true;
		}
	};
	
	/**
	 *数据加载 
	 */
	private class CoverAsyn extends AsyncTask<String, Void, ArrayList<CoverInfo>>{

		@Override
		protected ArrayList<CoverInfo> doInBackground(String... params) {
			// If the string map already exists, parser() results are merged into it with putAll,
			// so new keys overwrite existing ones. Otherwise the parser result becomes the map,
			// which may be null.
			if(app.stringInfoList != null){
				HashMap<String, StringInfo> stringInfos = new StringInfoFeedParser(CoverActivity.this, params[0]).parser();
				if(stringInfos != null)
					app.stringInfoList.putAll(stringInfos);
			}else{
				app.stringInfoList = new StringInfoFeedParser(CoverActivity.this, params[0]).parser();
			}
			// The prompt strings are merged the same way, so if both earlier results were null the
			// prompt map becomes the whole table.
			if(app.stringInfoList != null){
				HashMap<String, StringInfo> stringInfos = new StringInfoFeedParser(CoverActivity.this, params[0]).parserPrompt();
				if(stringInfos != null)
					app.stringInfoList.putAll(stringInfos);
			}else{
				app.stringInfoList = new StringInfoFeedParser(CoverActivity.this, params[0]).parserPrompt();
			}
			//解析和加载字符串类型的数据
			app.otherStringInfoList = new OtherStringInfoFeedParser(CoverActivity.this, params[0]).parser();
			//解析和加载订单字符串类型的数据
			app.orderStringInfoList = new OrderInfoFeedParser(CoverActivity.this, params[0]).parser();
			// The other-string and order tables above are replaced outright rather than merged;
			// the cover button list is the task's result.
			return new CoverInfoFeedParser(CoverActivity.this, params[0]).parser();
		}

		/**
		 * This runs on the UI thread, which is why ShowView may touch views here and not in
		 * doInBackground.
		 */
		@Override
		protected void onPostExecute(ArrayList<CoverInfo> result) {
			super.onPostExecute(result);
			ShowView(result);
		}
		
	}
	/**
	 * Cover
	 * @param coverInfoList
	 */
	private void ShowView(ArrayList<CoverInfo> coverInfoList){
		// A null list leaves the background and any existing children untouched; a non-null list
		// replaces all existing children.
		if(coverInfoList != null )
		{
	    	//除掉已加入的子View
			coverLayout.removeAllViews();
			// Ids start above 1000 and rise by one per button, so the third entry gets 1003.
			int checkId = 1000;
			for (final CoverInfo info : coverInfoList) {
				AbsoluteLayout.LayoutParams mLayoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, info.getX(), info.getY());
				Button button = new Button(this);
				button.setPadding(info.getPaddingLeft(),info.getPaddingTop(),info.getPaddingRight(),info.getPaddingBottom());
				checkId++;
				button.setId(checkId);
				button.setText(info.getName());
			    button.setLayoutParams(mLayoutParams);
			    // The font color must be a string Color.parseColor accepts, such as #RRGGBB;
			    // otherwise the call throws on the UI thread.
			    button.setTextColor(Color.parseColor(info.getFontColor()));	
			    button.setTextSize(info.getFontSize());
			    button.setSingleLine(true);
			    button.setEllipsize(TextUtils.TruncateAt.END);
			    // Sets the button background from an image inside the skin archive, if one is
			    // found.
			    getCoverDrawable(button,info.getBackGroundPInfo());
			    // The value is passed straight to setVisibility, so it must be View.VISIBLE,
			    // INVISIBLE or GONE.
			    button.setVisibility(info.getIsVisibility());
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each recognised action is forwarded to SkipTo under its own name; an
						// unrecognised action makes the click do nothing.
						String action = info.getAction();
						if(action.equals("QueryHotelInfo")){
							//查询酒店简介
							SkipTo("QueryHotelInfo", info.getUrl());
						}else if(action.equals("SpecialtyDishInfo")){
							//特色菜
							SkipTo("SpecialtyDishInfo", info.getUrl());
						}else if(action.equals("TodayRecommendDishInfo")){
							//今日推荐
							SkipTo("TodayRecommendDishInfo", info.getUrl());
						}else if(action.equals("Advert")){
							//广告
							SkipTo("Advert", info.getUrl());
						}else if(action.equals("EntranceCompanyWebsite")){
							//公司网站
							SkipTo("EntranceCompanyWebsite", info.getUrl());
						}else if(action.equals("EntranceEmenu")){
							//点菜入口
							SkipTo("EntranceEmenu", info.getUrl());
						}
					}
				});
				// The button is added with the same absolute coordinates already set as its layout
				// params.
				coverLayout.addView(button, mLayoutParams);
			}
		}
}
	
	/**
	 * 跳转
	 */
	private void SkipTo(String info,String url){
		if(info != null){
		if(info.equals("QueryHotelInfo")){
			// The earlier hotel task is cancelled first; a cancelled AsyncTask skips
			// onPostExecute, so only the newest load can open a dialog.
			if(loadHotel != null)
				loadHotel.cancel(true);
			String hotle = "/data/data/(-)/black/Resource/xml/hotelinfo.xml";
			//首先替换掉(-)为getPackageName()
			hotle = hotle.replace("(-)", this.getPackageName());
			loadHotel = new LoadHotelInfo();
			loadHotel.execute(hotle);
		}else if(info.equals("SpecialtyDishInfo")){
			// Both dish actions pass Action and Url; Advert passes only Action; EntranceEmenu
			// passes no extras.
			Intent intent = new Intent(CoverActivity.this, MainActivity.class);
			intent.putExtra("Action", info);
			intent.putExtra("Url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			finish();
		}else if(info.equals("TodayRecommendDishInfo")){
			Intent intent = new Intent(CoverActivity.this, MainActivity.class);
			intent.putExtra("Action", info);
			intent.putExtra("Url", url);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			finish();
		}else if(info.equals("Advert")){
			Intent intent = new Intent(CoverActivity.this, MainActivity.class);
			intent.putExtra("Action", info);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			finish();
		}else if(info.equals("EntranceCompanyWebsite")){
			//跳转到网站
			Intent intent = new Intent(CoverActivity.this, URLActivity.class);
			// The site URL travels under the key "Action". The cover is not finished, so Back
			// returns to it.
			intent.putExtra("Action", url);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if(info.equals("EntranceEmenu")){
			//跳转到点餐界面界面
			Intent intent = new Intent(CoverActivity.this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			finish();
		}
		}
	}
	/**
	 *解析酒店简介 
	 */
	private class LoadHotelInfo extends AsyncTask<String, Void, HotelInfo>{

		@Override
		protected HotelInfo doInBackground(String... params) {
			// Parsing runs off the UI thread; the parser's result, possibly null, goes to
			// onPostExecute.
			return new HotelFeedParser(CoverActivity.this,params[0]).parserXml();
		}

		@Override
		protected void onPostExecute(HotelInfo result) {
			// ShowHotlInfo runs on the UI thread and decides between the dialog and the no-data
			// toast.
			ShowHotlInfo(result);
			super.onPostExecute(result);
		}
	}
	/**
	 * 显示酒店简介
	 * @param ahotelInfo
	 */
	private void ShowHotlInfo(HotelInfo ahotelInfo){
		if(ahotelInfo != null){
			// The result is stored in the field because HotelDialog reads hotelInfo from the outer
			// activity rather than receiving it.
			hotelInfo =ahotelInfo;
			if(hotelInfo != null){
				 HotelDialog dialog = new HotelDialog(this);         
		         dialog.show();
			}
		}else{
			setToast(R.string.noData);
		}
	}
	
	/**
	 * 酒店简介dialog
	 */
	private class HotelDialog extends Dialog implements android.view.View.OnClickListener{

		public HotelDialog(Context context) {
			super(context, R.style.dialog);
		}
		
		/**
		 * Layout, texts and backgrounds are applied here, when the dialog is first shown.
		 */
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hotelintrodialog);
			//标题
			TextView tvHotelInfoTitle = (TextView) findViewById(R.id.tvHotelInfoTitle);
			setViewTypeFace(tvHotelInfoTitle, R.string.hotelInfoTitle);
			//酒店描述
			TextView txtHotelDesc = (TextView) findViewById(R.id.txtHotelDesc);
			// An empty or missing description falls back to the noAboutHotel text.
			if(hotelInfo != null && hotelInfo.getDescMsg() != null && !hotelInfo.getDescMsg().equals("")){
				txtHotelDesc.setText(hotelInfo.getDescMsg());
			}else{
				txtHotelDesc.setText(getShowInfo(R.string.noAboutHotel));
			}
			//描述文字的颜色和字号
			if(app.otherStringInfoList != null){
				if(app.otherStringInfoList.get("txtHotelDesc") != null){
					
					OtherStringInfo otherInfo = app.otherStringInfoList.get("txtHotelDesc");
					txtHotelDesc.setTextColor(Color.parseColor(otherInfo.getFontColor()));
					txtHotelDesc.setTextSize(otherInfo.getFontSize());
				}
			}
			//标题背景
			RelativeLayout layTitle = (RelativeLayout) findViewById(R.id.layTitle);
			layTitle.setBackgroundDrawable(resourceMap(R.string.cTitlebg));
			//内容背景
			LinearLayout layBody = (LinearLayout) findViewById(R.id.layBody);
			layBody.setBackgroundDrawable(resourceMap(R.string.cBodybg));
			//关闭图标
			ImageView ivHotelClose = (ImageView) findViewById(R.id.ivHotelClose);
			ivHotelClose.setBackgroundDrawable(resourceMap(R.string.cDialogClose));
			ivHotelClose.setOnClickListener(this);
			// Both the close icon and the title bar dismiss the dialog through onClick.
			layTitle.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
	
	private void Show(String info){
		// Shows the given text as a long toast.
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 换肤
	 */
	public Drawable getDrawable(String pathName) {
		// For pathName "a.png" this resolves to /data/data/<package>/black/Resource/a.png. A file
		// that cannot be decoded yields the unknownbg drawable, so the result is never null.
		String IconPath = "/data/data/(-)/black/Resource/";
		//首先替换掉(-)为getPackageName()
		IconPath = IconPath.replace("(-)", this.getPackageName());
		pathName = IconPath + pathName;
		Drawable d = BitmapDrawable.createFromPath(pathName);
		if (d == null) {
			d = getResources().getDrawable(R.drawable.unknownbg);
		}
		
		return d;
	}

	/**
	 * 获取封面的背景图片
	 * @param view
	 * @param name
	 */
	private void getCoverDrawable(View view,String name) {
		// This archive name is the skinName plus ".zip", without the "res" suffix that the cover
		// data path uses.
		String decodePath = "/data/data/(-)/themepack/";
		decodePath = decodePath.replace("(-)", this.getPackageName());
		decodePath = decodePath + this.getShareString("skinName") + ".zip";
        InputStream resIs = null;
        resIs= Utils.getInputStream(this,name, decodePath);
        // If no stream is found for the name, the view keeps its default background.
        if (resIs != null) {
            Drawable drawable;
			try {
				drawable = Drawable.createFromStream(resIs, "src");
	            if (drawable != null) {
	            	// The view type is matched by its toString text. Only the Button branch
	            	// applies the drawable, while the TextView and EditText branches set nothing.
	            	String s = view.toString();
	            	if(s.contains("TextView")){
	            		TextView tv = (TextView)view;
	            	}else if(s.contains("EditText")){
	            		EditText edit = (EditText)view;
	            	}else if(s.contains("Button")){
	            		Button btn = (Button)view;
	            		btn.setBackgroundDrawable(drawable);
	            	}
	            }
			} catch (Throwable e) {
				if(e instanceof OutOfMemoryError){
					DateProcessAlert(R.string.outOfMemoryError);
				}
			}
        }
	}
	
	protected void onPause(){
		super.onPause();
		// A hotel load still running is cancelled so its dialog is not shown after the screen is
		// left.
		if(loadHotel !=null && loadHotel.getStatus() == AsyncTask.Status.RUNNING) loadHotel.cancel(true);
	}
	
	}
