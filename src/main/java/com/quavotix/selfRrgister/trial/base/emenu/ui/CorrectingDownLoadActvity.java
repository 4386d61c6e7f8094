/*
 * Runs a data sync screen that downloads a skin package, then its resource archive, then the data
 * archives listed in the sign-in answer, and extracts each data archive as it arrives. A single
 * Handler on the main thread drives the steps in order. Each DownLoadTheme task reports back with
 * a message chosen by currentOperator, and the handler then starts the next step, runs the data
 * downloads in batches of twenty and counts the extractions. Progress is kept in static counters,
 * most of which onCreate resets before the first message. Success and failure both empty the
 * archive folder and leave the screen, while a timer rotates advert images.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.AdvertInfo;
import com.quavotix.order.model.CoverPictureInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.StringInfo;
import com.quavotix.order.model.UserLoginInfo;
import com.quavotix.order.parser.CoverPicturePathFeedParser;
import com.quavotix.order.utils.AdvUtils;
import com.quavotix.order.utils.HttpUtitls;
import com.quavotix.order.utils.SendMessageUtil;
import com.quavotix.order.utils.Utils;
import com.quavotix.order.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class CorrectingDownLoadActvity extends BaseActivity {

	/**
	 * Message codes for the steps. The failure codes LOADSIKNFAIL, LOADRESFAIL, DOWNLOADFAILE,
	 * EXTRACTFAILE and OPERATORFIALE all land in one shared failure branch of mHandler.
	 */
	private final static int LOADRESSTART = 4;
	private final static int LOADSIKN = 3;
	
	private final static int LOADSIKNSUCC = 1;
	private final static int LOADSIKNFAIL = 2;
	private final static int LOADRESFAIL = 5;
	private final static int LOADRESSUCCESS = 6;
	
	
	private final static int START = 100;
	private final static int EXTRACTFAILE = 105 ;
	private final static int DOWNLOADFAILE = 102 ;
	private final static int OPERATORFIALE = 302 ;
	private final static int OPERATORSUCCESS = 301 ;
	
	private final static String TAG = "yangsl";
	private static String SD_PATH = "";
	private static String SAVE_PATH = "";
	private static String LOAD_PATH = "";
	private final static int DOWNLOADSUCCESS = 101 ; //下载成功
	private final static int DOWNLOADFILESIZE = 107;
	
	private static int skinCount = 0;//需要下载的皮肤文件数
	private static int skinIndex = 0;//已下载的皮肤文件数
	/**
	 * Byte totals are doubles so the percentage in updateLoadByFileSizeProgress is not cut by
	 * integer division. The total comes from the sign-in answer, and the downloaded sum grows with
	 * each DOWNLOADFILESIZE message.
	 */
	private static double fileAllSizeCount = 0;
	private static double fileDownSizeCount = 0;
	private static int fileCount = 0 ;
	private static int fileIndex = 0;//用于下载进度条
	private static int decompressionIndex = 0;//已解压完成的文件数
	private static int copyFileCount = 0;
	private static int copyIndex = 0;
	private static int loadCount = 0;//当前从网络上下载的批次数
	private static int loadAllCount = 0;//当前批次下载到的文件序号上限，用于判断是否开始下一批
	private static int currentOperator = 1;//当前下载阶段：1皮肤包，2皮肤资源，3数据文件
	
	private final static int UPDATEPROGRESS = 103;
	private final static int EXTRACTSUCCESS = 104;
	private final static int EXTRAPROGRESS= 106;
	private static PowerManager pm;
	private static PowerManager.WakeLock mWakeLock;
	private FrameLayout frameLayout = null;
	private LinearLayout  downLoadivAdLayout = null;
	private ImageView initialDownLoadiv = null;
	private LinearLayout  downLoadLayout = null;
	private ImageView downLoadiv = null;
	private FrameLayout downLoadivProgressLayout  =null;
	private ImageView imageViewTwo = null;
	private TextView downLoadtv = null;
	private LinearLayout downLoadPromptLayout = null;
	private TextView initialDownLoadPrompttv = null;
	private TextView downLoadPrompttv = null;
	private AbsoluteLayout updateDataPromptLayout = null;
	private OrderStringInfo orderStringPromptInfo = null;
	private OrderStringInfo orderStringAdInfo = null;
	SiroEorderApplication app = null;
	private UserLoginInfo userLoginInfo = null;
	private ArrayList<String> loadDateList = null;
	private String packPath = "";
	/**
	 * String resource id for the failure dialog text. onCreate sets the general failure text, and
	 * download or extraction failures overwrite it before UpdateFailAlert reads it.
	 */
	private int downloadFileValue = 0;
	/**
	 * Caller code from the FromToCC extra. A value of 1 reopens CheckingActivity after a failure,
	 * 1 or 3 reloads the cover pictures after success, and the value is passed on to
	 * PicturePreviewActivity.
	 */
	private static int fromToCC= 0;
	/**
	 * Each data download task is kept here so that a failure or the Back key can cancel the ones
	 * still running.
	 */
	private ArrayList<DownLoadTheme> downLoadList = null;
	private ArrayList<ExtractData> extractList = null;
	private StringInfo loadProgressInfo = null;
	/**
	 * The step counters are updated here on the main thread, while the background tasks report
	 * only by posting messages to this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADSIKNFAIL:			
			case OPERATORFIALE:
			case DOWNLOADFAILE:
			case LOADRESFAIL:
			case EXTRACTFAILE:
				// Extraction failure gets its own dialog text, and the other failures keep the
				// text that was set before.
				if (msg.what  == EXTRACTFAILE) {
					downloadFileValue = R.string.extraclFaile;//解压失败
				} 
				// The skin package did not exist before this sync, so its unfinished file goes.
				if (msg.what == LOADSIKNFAIL) {
					new File(packPath + userLoginInfo.getSkinName() + ".zip").delete();
				}
				// Stops the downloads and extractions still running before the failure dialog is
				// shown.
				Iterator<ExtractData> extract = extractList.iterator();
				while (extract.hasNext()) {
					ExtractData task = extract.next();
					if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
						task.cancel(true);
					}
				}
				Iterator<DownLoadTheme> down = downLoadList.iterator();
				while (down.hasNext()) {
					DownLoadTheme task = down.next();
					if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
						task.cancel(true);
					}
				}
				UpdateFailAlert();
				break;
			case LOADSIKNSUCC:
				// One skin step is done, and the resource archive comes next.
				skinIndex++;
				currentOperator = 2;
				mHandler.sendEmptyMessage(LOADRESSTART);
				break;
			case LOADSIKN://下载皮肤包，已存在则直接下载皮肤资源
				updateLoadShowInfo();
				setShareValues("beforeSkinName", userLoginInfo.getSkinName());//得到当前的皮肤，方便复原
					// A skin zip already in packPath is reused, and only the resource archive is
					// fetched. Otherwise an empty target file is created first, and the download
					// starts only if that file exists.
					if (themeIsExist(userLoginInfo.getSkinName() + ".zip")) {
						mHandler.sendEmptyMessage(LOADRESSTART);
					} else {
						File file = new File(packPath + userLoginInfo.getSkinName() + ".zip");
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								Log.v("zlx", "IOException createNewFile" + file.exists());
							}
						} 
						if (file.exists()) {
							new DownLoadTheme().execute(HttpUtitls.getSimpleUrl()+ userLoginInfo.getSkinPath(), packPath + userLoginInfo.getSkinName() + ".zip");
						}
					}
				break;
			case LOADRESSTART:
				// The resource archive is always fetched into <skinName>res.zip next to the skin
				// zip. The outcome message follows whatever currentOperator holds when the task
				// ends.
				String skinResPath = packPath + userLoginInfo.getSkinName() + "res.zip";
				File resFile = new File(skinResPath);
				if (!resFile.exists()) {
					try {
						resFile.createNewFile();
					} catch (IOException e) {
						Log.v("zlx", "IOException createNewFile" + resFile.exists());
					}
				} 
				if (resFile.exists()) {
					new DownLoadTheme().execute(HttpUtitls.getSimpleUrl() + userLoginInfo.getSkinResPath(), skinResPath);
				}
				break;
			case LOADRESSUCCESS:
				skinIndex++;
				// A non-empty data list moves on to the data phase; otherwise the sync is already
				// complete.
				if (loadDateList != null && loadDateList.size() > 0) {
					mHandler.sendEmptyMessage(START);
				} else {
					mHandler.sendEmptyMessage(OPERATORSUCCESS);
				}
				break;
			case START: {
				currentOperator = 3;
				File sdDir = new File(SD_PATH);
				if (!sdDir.exists()) {
					sdDir.mkdirs();
				}
				int fileBegin = 0;
				int fileEnd = 0 ;
				
				// Picks the next batch of at most 20 indexes. With fileCount 45, loadCount 0 gives
				// 0 to 20, loadCount 1 gives 20 to 40 and loadCount 2 gives 40 to 45. The last
				// branch, reached when fileCount is at most loadCount*20, covers 0 to fileCount,
				// which is 0 to 0 for an empty list.
				if (fileCount > (1+loadCount)*20) {
					fileBegin = loadCount*20;
					fileEnd = (1+loadCount) * 20;
				} else if (fileCount > loadCount*20 && fileCount <= (1+loadCount)*20){
					fileBegin = loadCount*20;
					fileEnd = fileBegin + (fileCount - fileBegin);
				} else {
					fileBegin = 0;
					fileEnd =  fileCount;
				}
				// An empty range has nothing to download, so the sync is reported done at once.
				if (fileBegin == fileEnd) {
					mHandler.sendEmptyMessage(OPERATORSUCCESS);
				}
				for (int i = fileBegin ; i < fileEnd; i ++) {
					String path = loadDateList.get(i);
					DownLoadTheme dt = new DownLoadTheme();
						downLoadList.add(dt);
						// Each archive is saved under SD_PATH with the last segment of its server
						// path as its name, so data/a.zip becomes SD_PATH + a.zip.
						String savePath = path.substring(path.lastIndexOf("/") + 1, path.length());
						Log.v("yangshaoling", fileCount + "  " + i + "  DownLoadTheme ****" + HttpUtitls.getSimpleUrl() + path + "\n" + SD_PATH + savePath );
						dt.execute(HttpUtitls.getSimpleUrl() + path, SD_PATH + savePath);
				}
				// loadAllCount is the fileIndex value at which this batch is complete, and
				// DOWNLOADSUCCESS compares against it to start the next batch.
				loadAllCount = fileEnd; 
				loadCount++;
				break;	
			}
			case DOWNLOADSUCCESS: {
				// This value is only logged, and fileIndex*100/fileCount is integer division
				// before it becomes a double.
				double progressa = (fileIndex*100)/fileCount;
				Log.v("tag", "DOWNLOADSUCCESS ****" + fileIndex +" /" + fileCount + "=" + (fileIndex/fileCount)+ " 下载的进度为"+progressa);
				fileIndex = 1+fileIndex;
				// msg.obj holds the download URL. Its last segment names the file under SD_PATH,
				// and both the name and the URL go to ExtractData.
				String loadPath = (String) msg.obj;
				if (loadPath != null && loadPath.length() > 0) {
					int start = loadPath.lastIndexOf("/");
					String dataName = loadPath.substring(start + 1, loadPath.length());
					ExtractData extractData = new ExtractData();
					extractList.add(extractData);
					extractData.execute(dataName,loadPath);
				}
				// With 45 files, the 20th success starts the batch 20 to 40 and the 40th starts 40
				// to 45. The 45th equals fileCount and starts nothing.
				if (fileIndex == loadAllCount && fileIndex != fileCount) {
					mHandler.sendEmptyMessage(START);
				}
				break;
			}
			case OPERATORSUCCESS://同步服务器数据成功
				UpdateSuccessAlertNoAffirm();
				break;
			case DOWNLOADFILESIZE:
				// msg.obj is the byte count of one buffer read, and only data downloads send it,
				// not skin downloads.
				fileDownSizeCount = fileDownSizeCount + (Integer)msg.obj;
				updateLoadByFileSizeProgress();
				break;
			case EXTRACTSUCCESS: {
				// msg.obj is an Integer added to the application's extracted-file total. Once
				// decompressionIndex reaches fileCount, that total, not the archive count, is
				// checked against the server's file count.
				decompressionIndex = 1 + decompressionIndex;
				app.extralFileLength = app.extralFileLength + (Integer)msg.obj ;
				Log.e("json", "----" + "文件解压成功文件数 =" + app.extralFileLength) ;
				if (decompressionIndex == fileCount) {
					Log.v("json", "解压完成"  +" 服务器上文件数="+userLoginInfo.getDownLoadFileCount()+ "----" + "文件解压成功文件数 =" + app.extralFileLength) ;		
					Toast.makeText(CorrectingDownLoadActvity.this, "服务器上文件数="+userLoginInfo.getDownLoadFileCount()+"  解压成功文件数 =" + app.extralFileLength, Toast.LENGTH_LONG).show(); 
					if (userLoginInfo.getDownLoadFileCount()==app.extralFileLength) {//与服务器端文件数一致
						String [] updata = new String[3];
						updata[0] = getShareString("deviceId");
						updata[1] = getShareString("datePackageVersion");
						updata[2] = userLoginInfo.getVersion();
						SendMessageUtil sendMessageUtil = new SendMessageUtil();
						try {
							// The version is stored whether the update log call succeeds or throws
							// IOException, so a logging failure does not fail the sync.
							sendMessageUtil.AddUpdateLog(updata);
							if (userLoginInfo.getVersion() != null) {
								setShareValues("datePackageVersion", userLoginInfo.getVersion());		
							}
						} catch (IOException  e) {
							Log.v("key", "IOException "+e.toString());
							if (userLoginInfo.getVersion() != null) {
								setShareValues("datePackageVersion", userLoginInfo.getVersion());		
							}
						}	
						clearDrawable();
						getAvailableAd();
						mHandler.sendEmptyMessage(OPERATORSUCCESS);
					} else {
						// A count mismatch is treated as a failed sync, which clears the
						// downloaded archives.
						mHandler.sendEmptyMessage(OPERATORFIALE);
					}
				}
				
			}
			}
		}
	};

	/**
	 * Resets the shared counters, reads the sign-in answer and adds the skin steps to skinCount,
	 * then builds the views before the first step message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		app = (SiroEorderApplication) getApplication();
		// The extraction total starts at zero so that EXTRACTSUCCESS can compare it with the
		// server's file count.
		app.extralFileLength = 0;
		app.copyFileLength = 0;
		Intent it = getIntent();
		if (it != null) {
			fromToCC = it.getIntExtra("FromToCC",0);
		}
		userLoginInfo = Utils.getUserLoginInfo();
		fileAllSizeCount = 0;
		fileDownSizeCount = 0;
		if (userLoginInfo != null){
			loadDateList =userLoginInfo.getDataList();
			if (loadDateList != null){
				fileCount =loadDateList.size();
			}
			fileAllSizeCount = userLoginInfo.getAllfileSize();
			if (!themeIsExist(userLoginInfo.getSkinName() + ".zip")) {//皮肤包本身需要下载
				skinCount++;
			}
			if (userLoginInfo.getSkinResPath() != null) {
				skinCount++;
			}
		}
		skinIndex = 0;
		fileIndex = 0;
		loadCount = 0;
		copyFileCount = 0;
		copyIndex = 0;
		decompressionIndex = 0;
		loadAllCount = 0;
		currentOperator = 1;
		initView();
		
		downloadFileValue = R.string.updateFail;
		// initView has already set packPath, SD_PATH and the task lists that this first message
		// depends on. Without the sign-in answer there is nothing to sync, and the sync fails.
		mHandler.sendEmptyMessage(userLoginInfo != null ? LOADSIKN : OPERATORFIALE);
	}
	/**
	 * Back cancels the running downloads and extractions, then the default key handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Iterator<ExtractData> extract = extractList.iterator();
			while (extract.hasNext()) {
				ExtractData task = extract.next();
				if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
					task.cancel(true);
				}
			}
			Iterator<DownLoadTheme> down = downLoadList.iterator();
			while (down.hasNext()) {
				DownLoadTheme task = down.next();
				if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
					task.cancel(true);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Percent by bytes: 3000000 of 12000000 bytes gives 25, and a total of 0 keeps 0. The shown
	 * value can pass 100 when more bytes arrive than announced, and that case is logged.
	 */
	private void updateLoadByFileSizeProgress () {
		double progress = 0;
		if (fileAllSizeCount > 0) {
			progress = (fileDownSizeCount * 100)/(fileAllSizeCount);
		}
		if (fileDownSizeCount > fileAllSizeCount) {
			Log.v(TAG, "下载的进度为" + progress  +  "下载的文件大小 ：= " +fileDownSizeCount + "  总文件大小"+fileAllSizeCount );
		}
		String percentText = Utils.formatDouble(progress) + getResources().getString(R.string.percentage);
		downLoadtv.setText(percentText);
	}
	
	/**
	 * Percent by finished steps with int arithmetic: 3 of 10 data files plus 1 of 2 skin steps
	 * gives 400/12, shown as 33.
	 */
	private void updateLoadProgress () {
		double  progress = 0;
		if((fileCount + skinCount) > 0){
			progress = (fileIndex + skinIndex) * 100/(fileCount+skinCount);
		}
		
		Log.v("tag", "下载的进度为" + progress);
		String percentText = Utils.formatDouble(progress) +  getResources().getString(R.string.percentage);
		downLoadtv.setText(percentText);
	}

	/**
	 * When getShowInfo returns the key name progressDownStr itself, the bundled
	 * firstprogressDownStr text is used. Otherwise the configured text is shown with the colour
	 * and size from loadProgressInfo. The target is the custom prompt view built for
	 * firstChecking, or the default prompt view.
	 */
	private void updateLoadShowInfo() {
		if (loadProgressInfo == null) {
			loadProgressInfo = getOtherStringInfo(R.string.progressDownStr);
		}
		String downloadprogrssInfo = getShowInfo(R.string.progressDownStr);
		if (downloadprogrssInfo.equals("progressDownStr")) {
			downloadprogrssInfo = getResources().getString(R.string.firstprogressDownStr);
			if (getShareBoolean("firstChecking") && downLoadPrompttv != null) {
				downLoadPrompttv.setText(downloadprogrssInfo);
			} else {
				initialDownLoadPrompttv.setText(downloadprogrssInfo);
			}
		} else {
			if (loadProgressInfo != null && loadProgressInfo.getFontColor() != null) {
				if (getShareBoolean("firstChecking") && downLoadPrompttv != null) {
					downLoadPrompttv.setTextColor(Color.parseColor(loadProgressInfo.getFontColor()));
				    downLoadPrompttv.setTextSize(loadProgressInfo.getFontSize());
				} else {
					initialDownLoadPrompttv.setTextColor(Color.parseColor(loadProgressInfo.getFontColor()));
					initialDownLoadPrompttv.setTextSize(loadProgressInfo.getFontSize());	
				}
			}
			if (getShareBoolean("firstChecking") && downLoadPrompttv != null) {
				downLoadPrompttv.setText(downloadprogrssInfo);
			} else {
				initialDownLoadPrompttv.setText(downloadprogrssInfo);
			}
		}
	}
	
	/**
	 * Deletes the contents of a directory tree. An empty directory is removed itself, but a
	 * non-empty one keeps the top directory: for zipFile holding a.zip and sub/b.zip, the files
	 * a.zip and b.zip and the folder sub are deleted, while zipFile stays. A path that is not an
	 * existing directory is left alone.
	 */
	public  void del(String filepath) {
		File f = new File(filepath);
		if (f.exists() && f.isDirectory()) {
			if (f.listFiles() != null && f.listFiles().length == 0) {
				f.delete();
			} else {
				File delFile[] = f.listFiles();
				int i = f.listFiles().length;
				for (int j = 0; j < i; j++) {
					if (delFile[j].isDirectory()) {
						del(delFile[j].getAbsolutePath());
					}
					delFile[j].delete();
				}
			}
		}	
	}

	/**
	 * Empties the archive folder SD_PATH at the end of the sync, whether it succeeded or failed.
	 */
	private void deleteResource() {
		del(SD_PATH);
	}

	/**
	 * Each file in adRes is kept only if its full path equals the source path of an entry in
	 * adinfo.xml. If adRes is missing, nothing is removed. If adinfo.xml yields no entries, every
	 * file in adRes is deleted.
	 */
	private void getAvailableAd(){
		HashMap<String,String> newAdNameMap = new HashMap<String,String>();
		ArrayList<String> oldAdNameList = new ArrayList<String>();
		File adNameFile = new File("/data/data/(-)/black/Resource/adRes/".replace("(-)", this.getPackageName()));
		if(adNameFile.exists()){
			String[] namesp = adNameFile.list();
			if(namesp !=null){
				for(int i = 0; i < namesp.length;i++){
					oldAdNameList.add(("/data/data/(-)/black/Resource/adRes/".replace("(-)", this.getPackageName())+namesp[i]));
				}
			}
			
		}
		File file = new File("/data/data/(-)/black/Resource/adRes/".replace("(-)", this.getPackageName()));
		ArrayList<AdvertInfo> list = new ArrayList<AdvertInfo>();
		if(file.exists()){
			ArrayList<AdvertInfo> blist = new AdvUtils().getAllAdv(this, "/data/data/(-)/black/Resource/xml/adinfo.xml",this.getPackageName());
			if(blist !=null){
				list.addAll(blist);
			}
		}
		for(AdvertInfo info:list){
			newAdNameMap.put(info.getSourcePath(), info.getSourcePath());
		}
		for(String info:oldAdNameList){
			String name = newAdNameMap.get(info);
			if(name ==null){
				File f = new File(info);
				if(f.exists()){
					f.delete();
				}
			}
		}	
	}
	/**
	 * Shows a dialog that can't be cancelled, with the text chosen by downloadFileValue.
	 * beforeSkinName is reset to the current skin so that a failed sync leaves the skin unchanged.
	 */
	private void UpdateFailAlert() {
		deleteResource();
		setShareValues("beforeSkinName", getShareString("skinName"));//得到当前的皮肤，方便复原
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getPromptInfo(downloadFileValue))
				.setCancelable(false)
				.setIcon(R.drawable.icon)
				.setTitle(getPromptInfo(R.string.dialogTitle))
				.setNegativeButton(getPromptInfo(R.string.commit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (fromToCC == 1) {//来自checking
							Intent intent = new Intent(CorrectingDownLoadActvity.this, CheckingActivity.class);
							startActivity(intent);
						}
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	

	/**
	 * The skin saved as beforeSkinName in LOADSIKN becomes the current skin, and firstChecking is
	 * set. Cover pictures are reloaded for callers 1 and 3, and PicturePreviewActivity opens with
	 * the same FromToCC.
	 */
	private void UpdateSuccessAlertNoAffirm() {
		isFirstLoad = true;
		deleteResource();
		setShareValues("skinName", getShareString("beforeSkinName"));
		if (!getShareBoolean("firstChecking")) {
			setShareValues("firstChecking",true);
		}
		if (fromToCC==3 || fromToCC==1) {
			getCoverPicturePath();
		}
		
		Intent intent = new Intent(CorrectingDownLoadActvity.this, PicturePreviewActivity.class);
		intent.putExtra("FromToCC", fromToCC);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Every non-null image URL from FacePage.xml goes to app.bitmapList, which stays null when
	 * there is none. app.coverBgPath gets the URL of the last entry flagged as cover background,
	 * or null.
	 */
	private void getCoverPicturePath() {
		String dir = "/data/data/(-)/black/Resource/xml/FacePage.xml".replace("(-)",this.getPackageName());
		ArrayList<CoverPictureInfo> result =  new CoverPicturePathFeedParser(this,dir).parser();
		ArrayList<String> path = new ArrayList<String>();
		app.coverBgPath = null;
		app.bitmapList = null;
		if (result != null && result.size() > 0) {
			for (CoverPictureInfo info : result) {
				if (info.getIsCoverBg() == 1) {
					app.coverBgPath = info.getImageUrl();
				}
				if (info.getImageUrl()!=null) {
					path.add(info.getImageUrl());
				}
			}
			if (path.size() > 0) {
				app.bitmapList = path;
			} 
		}
	}
	
	/**
	 * Looks for an exact name match among the entries of packPath, and returns false when packPath
	 * is not a directory.
	 */
	private boolean themeIsExist(String themeFile) {
		File file = new File(packPath);
		if (file.isDirectory()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				if (filelist[i].equals(themeFile)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets the storage folders under the app's data directory and creates the task lists. It then
	 * builds either the custom prompt and advert area used once firstChecking is set, or the
	 * default one, and starts the advert timer.
	 */
	private void initView() {
		SD_PATH =  "/data/data/" + this.getPackageName() + "/zipFile/";
		SAVE_PATH = "/data/data/" + this.getPackageName() + "/saveBlack/";
		LOAD_PATH = "/data/data/" + this.getPackageName() + "/black/";
		downLoadList =  new ArrayList<DownLoadTheme>();
		extractList =  new ArrayList<ExtractData>();
		packPath =  "/data/data/" + this.getPackageName() + "/themepack/";
		setShareValues("skinPath", packPath);
		File themeFile = new File(packPath);
		if (!themeFile.exists()) {
			themeFile.mkdirs();
		}
		frameLayout = (FrameLayout) findViewById(R.id.downLoadLayout);
		frameLayout.setBackgroundDrawable(resourceMap(R.string.downLoadbg));
		downLoadivAdLayout = (LinearLayout) findViewById(R.id.downLoadivAdLayout);
		initialDownLoadiv = (ImageView) findViewById(R.id.initialDownLoadiv);
		downLoadivProgressLayout = (FrameLayout) findViewById(R.id.downLoadivProgressLayout);
		imageViewTwo = (ImageView) findViewById(R.id.downLoadivTwo);
		downLoadtv = (TextView) findViewById(R.id.downLoadtv);
		downLoadPromptLayout =  (LinearLayout) findViewById(R.id.downLoadPromptLayout);
		initialDownLoadPrompttv = (TextView) findViewById(R.id.initialDownLoadPrompttv);
		updateDataPromptLayout = (AbsoluteLayout) findViewById(R.id.updateDataPromptLayout);
		LinearInterpolator lin = new LinearInterpolator();
		Animation am = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		am.setDuration(800);

		// Repeats without end, one full turn every 800 ms.
		am.setRepeatCount(Animation.INFINITE);
		am.setInterpolator(lin);
		imageViewTwo.setAnimation(am);
		am.startNow();
		
		timer = new Timer();
		// Layout and font settings for the prompt text and the advert area are looked up by fixed
		// ids in the application's string list. Either may be null, and the view then keeps its
		// default settings.
		orderStringPromptInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3015);
		orderStringAdInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3028);
		
		
		if (getShareBoolean("firstChecking")) {
			downLoadivAdLayout.setVisibility(View.INVISIBLE);
			downLoadPromptLayout.setVisibility(View.INVISIBLE);
			updateDataPromptLayout.setVisibility(View.VISIBLE);
			updateDataPromptLayout.removeAllViews();
			downLoadPrompttv = new TextView(this);
			if (orderStringPromptInfo != null) {
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						orderStringPromptInfo.getWidth(), orderStringPromptInfo.getHeight(), 
						orderStringPromptInfo.getX(), orderStringPromptInfo.getY());
				downLoadPrompttv.setTextSize(orderStringPromptInfo.getFontSize());
				downLoadPrompttv.setTextColor(Color.parseColor(orderStringPromptInfo.getNormalFontColor()));
				downLoadPrompttv.setBackgroundDrawable(Utils.getDrawableInputStream(
						CorrectingDownLoadActvity.this, orderStringPromptInfo.getNormalBackGroundPInfo(), getShareString("skinName")));
				downLoadPrompttv.setPadding(orderStringPromptInfo.getPaddingLeft(), orderStringPromptInfo.getPaddingTop(), 
						orderStringPromptInfo.getPaddingRight(), orderStringPromptInfo.getPaddingBottom());
				downLoadPrompttv.setVisibility(orderStringPromptInfo.getIsVisibility());
				downLoadPrompttv.setLayoutParams(params);
			}
			updateDataPromptLayout.addView(downLoadPrompttv);
			
			downLoadLayout = new LinearLayout(this);
			downLoadiv = new ImageView(this);
			if (orderStringAdInfo != null) {
				AbsoluteLayout.LayoutParams adparams = new AbsoluteLayout.LayoutParams(
						orderStringAdInfo.getWidth(), orderStringAdInfo.getHeight(),
						orderStringAdInfo.getX(), orderStringAdInfo.getY());
				downLoadLayout.setPadding(orderStringAdInfo.getPaddingLeft(), orderStringAdInfo.getPaddingTop(), 
						orderStringAdInfo.getPaddingRight(), orderStringAdInfo.getPaddingBottom());
				downLoadLayout.setVisibility(orderStringAdInfo.getIsVisibility());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lp.gravity = Gravity.CENTER;
				downLoadiv.setLayoutParams(lp);
				downLoadLayout.addView(downLoadiv);
				downLoadLayout.setLayoutParams(adparams);
			}
			updateDataPromptLayout.addView(downLoadLayout);
			
			// Advert images come from helpimage.xml as paths under the Resource folder; when it
			// has no entries, the bundled adimage pictures are used instead.
			ArrayList<AdvertInfo> list = new AdvUtils().getAllAdv(CorrectingDownLoadActvity.this, "/data/data/(-)/black/Resource/xml/helpimage.xml",this.getPackageName());
			if (list != null && list.size() > 0) {
				bitmapList= new ArrayList<String>();
				for (AdvertInfo info:list) {
					if (info != null) {
						bitmapList.add("/data/data/(-)/black/Resource/".replace("(-)",this.getPackageName())+info.getAdvUrl());
					}
				}
			} else {
				bitmapList = Utils.getPictureInfo(this, "adimage");//使用原始的图像文件。
			}
			showAdv();
		} else {
			updateDataPromptLayout.setVisibility(View.GONE);
			bitmapList = Utils.getPictureInfo(this, "adimage");
			showAdv();
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
		// Keeps the screen bright while downloading. A new lock is acquired on every resume and
		// released on pause.
		mWakeLock.acquire();
	}

	@Override
	protected void onPause() {
		mWakeLock.release();
		super.onPause();
	}


	
	
	/**
	 * Extracts one archive in the background: params[0] is the file name under SD_PATH and
	 * params[1] is the download URL. ZipUtils also receives mHandler, and exceptions here are only
	 * logged.
	 */
	private class ExtractData extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				ZipUtils.CorrectZip(mHandler,SD_PATH + "/" + params[0],LOAD_PATH, params[1]);
			} catch (Exception e) {
				Log.v("she","ExtractData fail " + e.toString());
			}
			return null;
		}
	}
	
	/**
	 * Downloads params[0] into the file params[1] and returns true or false, or null when
	 * cancelled at the start of an attempt. Only SocketException and ConnectException are retried,
	 * three times at most, so four attempts in all. A reply other than HTTP 200, or any other
	 * exception, ends with false.
	 */
	private class DownLoadTheme extends  AsyncTask<String, Void, Boolean> {
		private String loadPath = "";
		@Override
		protected Boolean doInBackground(String... params) {
			URL url = null;
			HttpURLConnection connection = null;
			InputStream is = null;
			RandomAccessFile randomAccessFile = null;
			boolean isRunning = true;
			int CONNECTCOUNT = 3;
			int autoConnectCount = 0;
			boolean runResult = true;
			// Each pass opens a fresh connection and file, and a new RandomAccessFile starts at
			// position 0, so a retry writes from the beginning again.
			while (isRunning) {
				
				if (isCancelled()){
					return null;
				}
				try {
					Log.v("zlx", params[0] + " \n  " + params[1]);
					url = new URL(params[0]);
					connection = (HttpURLConnection) url.openConnection();
					
					connection.setConnectTimeout(5000);
					connection.setRequestMethod("GET");
					
					randomAccessFile = new RandomAccessFile(params[1], "rwd");
					
					byte[] buffer = new byte[8192]; 
					if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Pre-sizes the target to the reported length, or empties it when none is
						// reported. In "rwd" mode each write goes through to storage before returning.
						randomAccessFile.setLength(Math.max(0, connection.getContentLength()));  
						is = connection.getInputStream();
						if (is != null) {
							int len = is.read(buffer);
							// Skin downloads, whose URL contains the skin name, do not report
							// bytes, so the byte progress counts only data archives.
							if (params[0] .contains(userLoginInfo.getSkinName())) {
								while (len != -1) {			     
									randomAccessFile.write(buffer, 0, len);  
									len = is.read(buffer);
								}
							} else {
								while (len != -1) {			     
									randomAccessFile.write(buffer, 0, len);  
									Message message = new Message();
									message.what = DOWNLOADFILESIZE;
									message.obj = len;  
									mHandler.sendMessage(message);
									len = is.read(buffer);
								}
							}
							runResult = true;
							isRunning = false;
						}
					} else {
						// 服务器未返回成功状态，结束重试
						runResult = false;
						isRunning = false;
					}
					// Set after every attempt that does not throw; onPostExecute passes it on as
					// msg.obj with DOWNLOADSUCCESS.
					loadPath = params[0];
				} catch (Exception e) {
						// The exception class is matched by the text of toString, and
						// downloadFileValue is set from this background thread for the dialog.
						if (e.toString().startsWith("java.net.SocketException")|e.toString().startsWith("java.net.ConnectException")) {
							downloadFileValue = R.string.updateFail;
							if (autoConnectCount >= CONNECTCOUNT) {
								isRunning = false;
								runResult = false;
							} else {
								autoConnectCount++;
							}
						} else {		
							Log.v("zlx", "------DownLoadTheme " + e.toString());
							isRunning = false;
							runResult = false;
						}
					
					// A FileNotFoundException already took the non-retry branch above, which ended
					// the loop, so this only picks its dialog text.
					if (e.toString().startsWith("java.io.FileNotFoundException")) {
						downloadFileValue = R.string.updateFailFileNotFound;
						runResult = false;
						Log.v("zlx", params[0] + "--FileNotFoundException----DownLoadTheme \n" + e.toString());
					}
				} finally {
					// Resources are closed after every attempt, including the retried ones.
					try {
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						if (is != null) {
							is.close();
						}
						if (connection != null) {
							connection.disconnect();
						}
					} catch (IOException ex) {
						Log.v("zlx", "close is exception! " + ex.toString());
					}
				}
			}
			return runResult;
		}

		/**
		 * Maps the result to a message by phase: 3 is a data file, 2 the resource archive and 1
		 * the skin package. A null result from cancellation sends nothing.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isCancelled()){
				return ;
			}
			if (result != null) {
				if (result) {
					if (currentOperator == 3) {
						Message message = new Message();
						message.obj = loadPath;
						message.what = DOWNLOADSUCCESS;
						Log.v("yangshaoling", "共" + fileCount + "条， 当前次数 " + fileIndex + " " + loadPath);
						mHandler.sendMessage(message);
					} else if (currentOperator == 2) {
						mHandler.sendEmptyMessage(LOADRESSUCCESS);
					} else if (currentOperator == 1) {
						mHandler.sendEmptyMessage(LOADSIKNSUCC);
					}
				} else {
					if (currentOperator == 3) {
						mHandler.sendEmptyMessage(DOWNLOADFAILE);
					} else if (currentOperator == 2) {
						mHandler.sendEmptyMessage(LOADRESFAIL);
					} else if (currentOperator == 1) {
						mHandler.sendEmptyMessage(LOADSIKNFAIL);
					}
				}
			}
		}
	
	}
	
	/**
	 * Stops the advert timer so its thread posts no more images once the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Image paths shown in turn by the advert timer, set by initView.
	 */
	public ArrayList<String> bitmapList = null;
	private Bitmap bitmap = null;
	private Timer timer = null;
	/**
	 * Index of the image last posted. It starts at -1 so the first tick shows image 0, and
	 * PLAYTIME is the gap between images in ms.
	 */
	private int index = -1;
	private int PLAYTIME = 3000;

	private void showAdv(){

		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer thread. With three images, index goes 0, 1, 2, 0. The
				// image handler reads msg.what, which holds the index in range. An empty list stops
				// the timer.
				if (bitmapList.size() > 0) {
					index += 1;// 开始放图片序列。从开始播放
					Message msg = new Message();
					if (index>=bitmapList.size()) {
						index=0;
						msg.what = index;
					}else {
						msg.what = index;
					}
	
					mHandlerShowImage.sendMessage(msg);
				} else {
					timer.cancel();
				}
			}
		};
		// The first tick runs at once, then one every PLAYTIME ms, which is 3 seconds.
		timer.schedule(doAsynchronousTask, 0, PLAYTIME);
	}
	
	/**
	 * Runs on the main thread, and msg.what is the image index. When firstChecking is set, images
	 * load from storage into downLoadiv; otherwise getAssertBitmap loads them into the default
	 * image view.
	 */
	private Handler mHandlerShowImage = new Handler() {
		public void handleMessage(Message msg) {
			if (getShareBoolean("firstChecking") && downLoadiv != null) {
				bitmap = Utils.getSdBitmap(bitmapList.get(msg.what), CorrectingDownLoadActvity.this);
				if (bitmap != null) {
					downLoadiv.setImageBitmap(bitmap);
					downLoadiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					bitmap.isRecycled();
				}
			}else {
				bitmap = Utils.getAssertBitmap(bitmapList.get(msg.what), CorrectingDownLoadActvity.this);
				if (bitmap != null) {
					initialDownLoadiv.setImageBitmap(bitmap);
					initialDownLoadiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					bitmap.isRecycled();
				}
			}
		};
	};

	/**
	 * Picks one of four animations of 1000 ms. Math.random()*16 lies in [0, 16), so the remainder
	 * by 4 cast to int is 0 to 3: 0.3 gives 4.8, then 0.8, then 0, which is a scale-in.
	 */
	private Animation  setAnimation(){
		Animation anim = null;
		int randomNumber = (int) ((Math.random() * 16) % 4);
		switch (randomNumber) {
		case 0:
			anim = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000);
			break;
		case 1:
			anim = new TranslateAnimation(10f,100f,10f,100f);
			anim.setDuration(1000);
			break;
		case 2:
			anim = new AlphaAnimation(0.1f,1.0f);
			anim.setDuration(1000);
			break;
		case 3:
			anim = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000);
			break;
		default:
			anim = AnimationUtils.loadAnimation(this, R.anim.zoomin);
			anim.setDuration(1000);
			break;
		}
		return anim;
	}

}
