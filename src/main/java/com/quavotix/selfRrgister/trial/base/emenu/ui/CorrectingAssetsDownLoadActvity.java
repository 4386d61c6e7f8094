/*
 * Runs a local data-package update: the package paths listed in the user record from
 * Utils.getSdUserLoginInfo are copied on background tasks, the archives that are not skin packages
 * are unzipped, and the result is checked before the app moves on. Control passes through
 * mHandler. onCreate posts COPYSTART, which starts one CopyDataAsyn per path; COPYSUCCESS messages
 * start ExtractData tasks; EXTRACTSUCCESS messages are counted until the expected number of
 * archives is done, and then the extracted file total is compared with the count parsed from the
 * file names. A failure message cancels running tasks, deletes the copied files and shows a retry
 * dialog. Meanwhile a Timer cycles advertisement images through the second handler mhandler, and a
 * screen wake lock is held from resume to pause.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.model.AdvertInfo;
import com.quavotix.order.model.CoverPictureInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.StringInfo;
import com.quavotix.order.model.UpdateRecordInfo;
import com.quavotix.order.parser.CoverPicturePathFeedParser;
import com.quavotix.order.utils.AdvUtils;
import com.quavotix.order.utils.CopyAssetsDirectory;
import com.quavotix.order.utils.SendMessageUtil;
import com.quavotix.order.utils.Utils;
import com.quavotix.order.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CorrectingAssetsDownLoadActvity extends BaseActivity {

	private static final String TAG = "yangsl";
	 // 显示下载相关信息
	private FrameLayout frameLayout = null;
	private LinearLayout downLoadivAdLayout= null;
	private ImageView initialDownLoadiv= null;
	private ImageView downLoadiv= null;
	private FrameLayout downLoadivProgressLayout= null;
	private ImageView imageViewTwo= null;
	private TextView downLoadtv= null;
	// 鉴权信息页面
	private LinearLayout downLoadPromptLayout= null;
	private TextView initialDownLoadPrompttv= null;
	// 更新  信息页面
	private TextView downLoadPrompttv= null;
	private AbsoluteLayout updateDataPromptLayout= null;
	
	/**
	 * Geometry and style for the runtime prompt text view and ad image view that initView builds
	 * when a first check has already completed.
	 */
	private OrderStringInfo orderStringPromptInfo= null;
	private OrderStringInfo orderStringAdInfo= null;
	
	//记录所有下载的文件大小
	private static double fileAllSizeCount = 0;
	//记录已经下载的文件大小
	private static double fileDownSizeCount = 0;
	/**
	 * Holds extralFileLength, the running total of extracted files, which onCreate resets to 0,
	 * and receives coverBgPath and bitmapList after a successful update.
	 */
	SiroEorderApplication app = null;
	
	//开始拷贝
	private static final int COPYSTART = 1;
	//拷贝成功
	private static final int COPYSUCCESS = 2;
	//拷贝失败
	private static final int COPYFAILE = 3;
	//拷贝进度
	private static final int COPYPROGRESS = 4;
	
	
	//操作失败
	private static final int OPERATORFIALE = 8;
	//更新成功提示
	private static final int OPERATORSUCCESS = 7;

	//记录主文件夹
	private static String SD_PATH = "";
	/**
	 * COPYFILESIZE carries an Integer byte count in msg.obj, which is added to fileDownSizeCount.
	 */
	private static final int COPYFILESIZE = 9;
	/**
	 * EXTRACTSUCCESS carries in msg.obj the Integer number of files extracted from one archive;
	 * EXTRACTFAILE selects the extraction error text.
	 */
	private static final int EXTRACTSUCCESS = 104;
	private static final int EXTRACTFAILE = 105;
	
	//账户登陆信息
	private UpdateRecordInfo userLoginInfo = null;
	
	//数据下载地址
	private ArrayList<String> loadDateList = null;
	/**
	 * Destination for packages whose path contains the skin name; initView also stores it as the
	 * shared value skinPath.
	 */
	private String packPath= "";
	
	
	/**
	 * These counters are static and outlive one launch, so onCreate resets them before the first
	 * message. copyFileCount is the number of package paths and is the divisor for copy progress.
	 */
	private static int copyFileCount = 0;
	private static int copyIndex = 0;
	/**
	 * Number of EXTRACTSUCCESS messages needed before the result is checked.
	 */
	private static int decompressionAllCount = 0;
	private static int decompressionIndex = 0;
	
	/**
	 * Read from the FromToCC extra. A value of 1 opens CheckingActivity on cancel, 1 or 3
	 * refreshes the cover list on success, and the value is passed on to the next activity.
	 */
	private static int fromToCC = 0;
	/**
	 * Extraction target /data/data/<package>/black/. FacePage.xml and helpimage.xml are read from
	 * below it, and it is deleted when the user cancels after a failure.
	 */
	private static String LOAD_PATH = "";
	//失败时显示的提示信息--默认下载失败
	private int downloadFileValue = 0;

	/**
	 * Every started task is kept here so that a failure message or the back key can cancel the
	 * ones still running.
	 */
	private ArrayList<ExtractData> extractList = null;
	private ArrayList<CopyDataAsyn> copyList = null;
	
	/**
	 * Loaded once on the first COPYSTART; its font color and size style the progress prompt.
	 */
	private StringInfo loadProgressInfo= null;
	private StringInfo copyPorgressInfo= null;
	
	
	// mHandler
		private Handler mHandler = new Handler() {
			// Handles messages on the thread that created the activity. Apart from onCreate, this
			// is the only place that changes copyIndex, decompressionIndex and fileDownSizeCount.
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case COPYSTART:
					updateCopyShowInf();

					// The new skin is staged as beforeSkinName. Success copies it to skinName, and
					// failure resets beforeSkinName back to skinName.
					if (userLoginInfo.getSkinName() != null) {
						setShareValues("beforeSkinName",
								userLoginInfo.getSkinName());
					}

					// 先给当前下载的文件赋值为0
					userLoginInfo.setDownLoadFileCount(0);
					// 获得当前需要下载文件的格式，分析文件个数 5.7a.zip
					for (String dataPath : loadDateList) {
						// Skin packages are left out of the expected count because they are never
						// extracted.
						if (userLoginInfo.getSkinName() == null
								|| !dataPath.contains(userLoginInfo.getSkinName())) {

							// For a name such as 5.7a.zip, countText is 7a, the text between the
							// first and the last dot. It is added only when
							// Utils.exitInputOrderLegal accepts it with a, and
							// Utils.StringToInteger converts it.
							String countText = dataPath.substring(
									dataPath.indexOf(".") + 1,
									dataPath.lastIndexOf("."));
							if (Utils.exitInputOrderLegal(countText, "a")) {
								userLoginInfo.setDownLoadFileCount((userLoginInfo
										.getDownLoadFileCount() + Utils.StringToInteger(countText)));
							}
						}
					}
					Log.v("json","---服务器上文件数="+userLoginInfo.getDownLoadFileCount());
					
					// One task per path: skin packages are copied into packPath, and all others
					// into SD_PATH, where ExtractData later looks for them.
					for (String dataPath : loadDateList) {
						String fileName = dataPath.substring(dataPath.lastIndexOf("/") + 1, dataPath.length());
						if (userLoginInfo.getSkinName() != null && dataPath.contains(userLoginInfo.getSkinName())) {
							CopyDataAsyn copyTask = new CopyDataAsyn();
							copyList.add(copyTask);
							copyTask.execute(dataPath,packPath, fileName);
						} else {
							CopyDataAsyn copyTask = new CopyDataAsyn();
							copyList.add(copyTask);
							copyTask.execute(dataPath,SD_PATH, fileName);
						}
					}
					break;
				case COPYSUCCESS:
					// msg.obj holds the copied path. A skin package only raises copyIndex; any
					// other archive starts extraction, named by the text after the last slash.
					String fileName = (String) msg.obj;
					if (userLoginInfo.getSkinName() != null	&& fileName.contains(userLoginInfo.getSkinName())) {
						copyIndex += 1;
					}
				
					if (userLoginInfo.getSkinName() == null) {
						if (fileName != null && fileName.length() > 0) {
							int start = fileName.lastIndexOf("/");
							String zipFileName = fileName.substring(start + 1,fileName.length());
							ExtractData extractData = new ExtractData();
							extractList.add(extractData);
							extractData.execute(zipFileName,fileName);
						}
					} else {						
						if (fileName != null && !fileName.contains(userLoginInfo.getSkinName()) && fileName.length() > 0) {
							int start = fileName.lastIndexOf("/");
							String zipFileName = fileName.substring(start + 1,fileName.length());
							ExtractData extractData = new ExtractData();
							extractList.add(extractData);
							extractData.execute(zipFileName,fileName);
						}
					}
					break;
				// The three failure messages share one path. The error text is chosen by message
				// type, and OPERATORFIALE keeps the current text. Every running copy and
				// extraction task is then cancelled before the dialog opens.
				case COPYFAILE:
				case OPERATORFIALE:
				case EXTRACTFAILE:
					//记录失败时显示的提示信息
					if(msg.what==EXTRACTFAILE){
						downloadFileValue = R.string.extraclFaile;
					}
					//记录失败时显示的提示信息
					if(msg.what==COPYFAILE){
						downloadFileValue = R.string.updateOperatorFial;
					}
					
					for (CopyDataAsyn task : copyList) {
						if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
							task.cancel(true);
						}
					}
					// 停止解压缩线程
                    for (ExtractData task : extractList) {
						if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
							task.cancel(true);
						}
					}
					UpdateFailAlert();
					break;
				case OPERATORSUCCESS:
					UpdateSuccessAlertNoAffirm();
					break;
				case COPYPROGRESS:
					updateCopyProgress();
					break;
				case COPYFILESIZE:
					// Running byte total; for example, 512 added to 1536 gives 2048, which
					// updateLoadByFileSizeProgress turns into a percentage.
					fileDownSizeCount = fileDownSizeCount + (Integer) msg.obj;
					updateLoadByFileSizeProgress();
					break;
				case EXTRACTSUCCESS:
					// Each finished archive counts once and adds its extracted file count to the
					// application-wide total.
					decompressionIndex += 1;
					app.extralFileLength += (Integer) msg.obj;
					Log.e("json","----文件解压成功文件数 ="+app.extralFileLength);
					// 解压缩完成，校验总共的文件与成功的文件是否一致
					if (decompressionIndex == (decompressionAllCount)) {
						Log.v("json","解压完成 服务器上文件数="+userLoginInfo.getDownLoadFileCount()+"----文件解压成功文件数 ="+app.extralFileLength);
						Toast.makeText(CorrectingAssetsDownLoadActvity.this, "服务器上文件数="+userLoginInfo.getDownLoadFileCount()+"  解压成功文件数 ="+app.extralFileLength, Toast.LENGTH_LONG).show();
						if(userLoginInfo.getDownLoadFileCount()==app.extralFileLength){
							// The log entry holds the device id, the old package version and the
							// new version. The new version is saved whether or not AddUpdateLog
							// throws IOException.
							String[] updata= {getShareString("deviceId"),getShareString("datePackageVersion"),userLoginInfo.getVersion()};
							try {
								SendMessageUtil sm= new SendMessageUtil();
								sm.AddUpdateLog(updata);
								if (userLoginInfo.getVersion() != null) {
									setShareValues("datePackageVersion",userLoginInfo.getVersion());
								} 
							} catch (IOException e1) {
								Log.v("key", "IOException " +e1.toString());
								
								if (userLoginInfo.getVersion() != null) {
									setShareValues("datePackageVersion",userLoginInfo.getVersion());
								}
							}
							clearDrawable();
							mHandler.sendEmptyMessage(OPERATORSUCCESS);
							
						}else{
							mHandler.sendEmptyMessage(OPERATORFIALE);
						}
					}
					break;

				default:
					break;
				}
			}
		};
		//常用的图片显示
		public  ArrayList<String> bitmapList= null;
		private Bitmap bitmap= null;
		private static PowerManager pm;
		private static PowerManager.WakeLock mWakeLock;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.download);
			app = (SiroEorderApplication) this.getApplication();
			// The extracted-file total lives on the application, so it is cleared for each run.
			app.extralFileLength = 0;
			Intent intent= this.getIntent();
			if(intent!=null){
				fromToCC = intent.getIntExtra("FromToCC", 0);
			}	
			
			userLoginInfo = Utils.getSdUserLoginInfo();
			// Totals default to 0 so that progress stays at 0 when no user record is found.
			fileAllSizeCount = 0;
			fileDownSizeCount = 0;
			copyFileCount = 0;
			decompressionAllCount = 0;
			if (userLoginInfo != null) {
				// 获取所有文件的总大小
				fileAllSizeCount = userLoginInfo.getAllfileSize();
				// 所有的数据下载地址
				loadDateList = userLoginInfo.getDataList();
				if (loadDateList != null) {
					copyFileCount = loadDateList.size();
					// With a skin name, two of the listed paths are excluded from the extraction
					// count; for example, 6 paths give 4 expected extractions.
					if(userLoginInfo.getSkinName()!=null){
						// 解压总个数
						decompressionAllCount = copyFileCount - 2;
					}else{
						decompressionAllCount = copyFileCount;
					}
				}
			}
			decompressionIndex = 0;
			copyIndex = 0;
		
			initView();
			//默认的失败提示信息
			downloadFileValue = R.string.localupdateFail;			
			// Sent only after initView, which sets SD_PATH, packPath and the task lists that
			// COPYSTART uses. Without a package list there is nothing to copy, and the update fails.
			mHandler.sendEmptyMessage(loadDateList != null ? COPYSTART : OPERATORFIALE);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key cancels the running copy and extraction tasks before the default back
			// handling runs.
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				for (CopyDataAsyn task : copyList) {
					if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
				}
                for (ExtractData task : extractList) {
					if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
						task.cancel(true);
					}
				}
            } 	
			return super.onKeyDown(keyCode, event);
		}
		
		private void updateCopyShowInf() {
			if(loadProgressInfo==null){
				loadProgressInfo = this.getOtherStringInfo( R.string.progressDownStr);
			}			
			String downloadprogrssInfo = getShowInfo( R.string.progressDownStr);
			// When getShowInfo returns the bare key name, no custom text exists, so the built-in
			// firstprogressDownStr text is shown without custom styling.
			if(downloadprogrssInfo.equals("progressDownStr")){
				downloadprogrssInfo= this.getResources().getString(R.string.firstprogressDownStr);
				// downLoadPrompttv is used only once firstChecking is set and initView has created
				// it; otherwise the static initial prompt view is used.
				if(getShareBoolean("firstChecking")&&downLoadPrompttv!=null){
					downLoadPrompttv.setText(downloadprogrssInfo);
				}else{
					initialDownLoadPrompttv.setText(downloadprogrssInfo);
				}
			}else{
				if(loadProgressInfo!=null&&loadProgressInfo.getFontColor()!=null){
					if(getShareBoolean("firstChecking")&&downLoadPrompttv!=null){
						downLoadPrompttv.setTextColor(Color.parseColor(loadProgressInfo.getFontColor()));
						downLoadPrompttv.setTextSize(loadProgressInfo.getFontSize());
					}else{
						initialDownLoadPrompttv.setTextColor(Color.parseColor(loadProgressInfo.getFontColor()));
						initialDownLoadPrompttv.setTextSize(loadProgressInfo.getFontSize());
					}	
				}
				if(getShareBoolean("firstChecking")&&downLoadPrompttv!=null){
					downLoadPrompttv.setText(downloadprogrssInfo);
				}else{
					initialDownLoadPrompttv.setText(downloadprogrssInfo);
				}	
			}
		}
		
		/**
		 * 更新文件下载进度
		 */
		private void updateLoadByFileSizeProgress() {

		
			// Percent of bytes copied; for example, 512 of 2048 gives 25. With a total of 0 the
			// division is skipped and progress stays 0.
			double progress = 0;
			if (fileAllSizeCount > 0) {
				progress = fileDownSizeCount * 100 / fileAllSizeCount;
			}
			if(fileDownSizeCount>fileAllSizeCount){
				Log.v(TAG, "下载的进度为"+progress+"下载的文件大小 ： = " +fileDownSizeCount+"  总文件大小"+fileAllSizeCount);
			}
			//[31.44%]
			String percentText = Utils.formatDouble(progress) + getResources().getString(R.string.percentage);
			downLoadtv.setText(percentText);
		}
		
		/**
		 * 更新文件拷贝进度
		 */
		private void updateCopyProgress() {
			double copyProgress = 0;
			
			if (copyFileCount > 0) {
				// The division is integer arithmetic before widening to double, so a combined
				// count of 1 out of 3 paths gives 33, not 33.33.
				copyProgress = (copyIndex+decompressionIndex) * 100 / copyFileCount;
			}			
			Log.v("tag", "拷贝的进度 ****" + copyIndex + " /" + copyFileCount + "= 拷贝的进度为" + copyProgress);
			//[31.44%]
			String percentText = Utils.formatDouble(copyProgress) + this.getResources().getString(R.string.percentage);
			downLoadtv.setText(percentText);
		}
		
		/**  
		 * 删除目录下的文件及子目录；空目录本身会被删除
		 * @param   filepath 被删除目录的文件路径  
		 */ 
		public void del(String filepath) {
			// Only directories are handled, and a plain file path is left alone. Subdirectories
			// are emptied recursively and then deleted, while a non-empty top directory keeps
			// itself and loses its contents.
			File file = new File(filepath);
			if (!file.exists()) {
				return;
			}
			// 目录，递归删除
			if (file.isDirectory()) {
				// 空目录
				if (file.listFiles() != null && file.listFiles().length == 0) {
					file.delete();
					return;
				}
				File[] delFile = file.listFiles();
				int i = file.listFiles().length;
				for (int j = 0; j < i; j++) {
					// 是目录
					if (delFile[j].isDirectory()) {
						del(delFile[j].getAbsolutePath());
					}
					delFile[j].delete();
				}
			}
		}
		
		// 删除拷贝的资源和zip包资源
		private void deleteResource() {
			// 删除拷贝目录中的文件
			del(SD_PATH);
			//删除zip包资源
			Utils.deleteSDZipData(CorrectingAssetsDownLoadActvity.this);
		}

		/**
		 * 提示更新不成功
		 */
		private void UpdateFailAlert() {
			// Copied files and zip data are removed first, and the staged skin name is reset to
			// the current one so the failed skin is not applied.
			deleteResource();
			setShareValues("beforeSkinName", this.getShareString("skinName"));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getPromptInfo(downloadFileValue))
					.setCancelable(false)
					.setIcon(R.drawable.icon)
					.setTitle(getPromptInfo(R.string.dialogTitle))
					.setPositiveButton(getPromptInfo(R.string.strCancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									if(fromToCC !=2){
										if(fromToCC ==1){
										    Intent intent = new Intent(CorrectingAssetsDownLoadActvity.this, CheckingActivity.class);
											CorrectingAssetsDownLoadActvity.this.startActivity(intent);
										}
								    }
									del(LOAD_PATH);
									finish();								
								}
							})
					.setNegativeButton(getPromptInfo(R.string.commit),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									Intent intent= new Intent(CorrectingAssetsDownLoadActvity.this, CorrectingDownLoadActvity.class);
									intent.putExtra("FromToCC", fromToCC);
									startActivity(intent);
									finish();
								}
							});
			builder.create().show();
		}
		
		// 拷贝成功
		private void UpdateSuccessAlertNoAffirm() {
			// Success promotes the staged skin name, marks the first check as done and, for
			// fromToCC 1 or 3, rebuilds the cover picture list before opening the preview.
			isFirstLoad = true;
			deleteResource();
			setShareValues("skinName", this.getShareString("beforeSkinName"));
			//标记已完成首次校验
			if(!getShareBoolean("firstChecking")){
				setShareValues("firstChecking",true);
			}
			//遍历小屏图片 
			if(fromToCC==3||fromToCC==1){
				getCoverPicturePath();
			}			
			Intent intent= new Intent(CorrectingAssetsDownLoadActvity.this, PicturePreviewActivity.class);
			intent.putExtra("FromToCC", fromToCC);
			startActivity(intent);
			finish();
		}
	
		/**
		 * 遍历小屏图片 ， 并拿去是否封面横屏封面数据
		 */
		
		private	void getCoverPicturePath() {
			// Reads FacePage.xml from the freshly extracted resources under the package's black
			// directory.
			String dir = "/data/data/(-)/black/Resource/xml/FacePage.xml";
			dir = dir.replace("(-)", this.getPackageName());
			// 解析xml文件获取封面图片地址
			ArrayList<CoverPictureInfo> tmplist = new CoverPicturePathFeedParser(
					CorrectingAssetsDownLoadActvity.this, dir).parser();
			ArrayList<String> pictreList = new ArrayList<String>();
			// Both values are cleared first. When several entries are flagged as cover background,
			// the last one wins, and bitmapList stays null when no entry has an image URL.
			app.coverBgPath = null;
			app.bitmapList = null;
			if ((tmplist != null) && (tmplist.size() > 0)) {
				for (CoverPictureInfo coverPictureInfo : tmplist) {
					  if(coverPictureInfo.getIsCoverBg()==1){
						  app.coverBgPath = coverPictureInfo.getImageUrl();
					  }			
						// 获得图片的地址
					if (coverPictureInfo.getImageUrl() !=null) {
						pictreList.add(coverPictureInfo.getImageUrl());
					}		
				}
				//更新app中地址
				if (pictreList.size() > 0) {
					app.bitmapList = pictreList;
				}								
			}
		}
		
		
		/*
		 * 判断相应主题是否存在
		 */
		private boolean themeIsExist(String zipName) {
			// Looks for an exact name match among the entries of packPath, and returns false when
			// packPath is not a directory.
			boolean flag = false;
			File dir = new File(packPath);
			if (dir.isDirectory()) {
				String[] filelist = dir.list();
				for (int i = 0; i < filelist.length; i++) {
					if (filelist[i].equals(zipName)) {
						flag = true;
						break;
					}
				}
			}
			return flag;
		}
		
		class CopyDataAsyn extends AsyncTask<String, Void, Void> {
			@Override
			protected Void doInBackground(String... params) {	
				// params holds the source path, the target directory and the file name in that
				// order. mHandler goes to CopyAssetsDirectory together with the opened stream, and
				// an IOException posts COPYFAILE.
				Log.v("tag", "之前  ="+getShareString("beforeSkinName")+" ** "+getShareString("skinName"));
				InputStream inputStream = null;
				try {					
					inputStream = new FileInputStream(params[0]);
					if (inputStream != null) {
						/**
						 * 1.文件夹路径，2.文件名字（带后缀），0.文件路径，skinName 新的主题映射文件名；
						 */
						new CopyAssetsDirectory(mHandler, inputStream, params[1], params[2],params[0],userLoginInfo.getSkinName());					
					} else {
						mHandler.sendEmptyMessage(COPYFAILE);
					}
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(COPYFAILE);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}
		
		private class ExtractData extends AsyncTask<String, Void, Void> {
			@Override
			protected Void doInBackground(String... params) {
				// params holds the zip name and the original copied path. The archive is read from
				// SD_PATH plus that name and extracted into LOAD_PATH. An exception is only logged
				// here, so no failure message is posted from this task.
				try {
					/**
					 * 0.zip文件名 ，1.拷贝的原文件路径
					 */
					ZipUtils.CorrectZip(mHandler, SD_PATH + params[0],LOAD_PATH, params[1]);
				} catch (Exception e) {
					Log.v("she", "ExtractData fail "+e.toString());
				}
				return null;
			}
		}

		private void initView() {
			// The paths and task lists are assigned here, which is why onCreate posts COPYSTART
			// only after this method returns.
			SD_PATH = "/data/data/" + this.getPackageName() + "/zipFile/";
			LOAD_PATH = "/data/data/" + this.getPackageName() + "/black/";
			copyList = new ArrayList<CopyDataAsyn>();
			extractList = new ArrayList<ExtractData>();
			
			// 主题皮肤包存储地址
			packPath = "/data/data/" + this.getPackageName() + "/themepack/";
			setShareValues("skinPath", packPath);
			File file = new File(packPath);
			// The skin package directory is created up front so that copies into packPath have a
			// target.
			if (!file.exists()) {
				file.mkdirs();
			}
				
			frameLayout= (FrameLayout) this.findViewById(R.id.downLoadLayout);
			frameLayout.setBackgroundDrawable(this.resourceMap(R.string.downLoadbg));
			downLoadivAdLayout = (LinearLayout) this.findViewById(R.id.downLoadivAdLayout);
			initialDownLoadiv = (ImageView) this.findViewById(R.id.initialDownLoadiv);
			downLoadivProgressLayout= (FrameLayout) this.findViewById(R.id.downLoadivProgressLayout);
			imageViewTwo = (ImageView) this.findViewById(R.id.downLoadivTwo);
			downLoadtv = (TextView)this.findViewById(R.id.downLoadtv);
			
			downLoadPromptLayout =(LinearLayout) this.findViewById(R.id.downLoadPromptLayout);
			initialDownLoadPrompttv = (TextView) this.findViewById(R.id.initialDownLoadPrompttv);
			// 更新  信息页面
			updateDataPromptLayout = (AbsoluteLayout) this.findViewById(R.id.updateDataPromptLayout);
			LinearInterpolator lir = new LinearInterpolator();
			
			// Pivots at half the view's own width and height so it spins around its centre.
			Animation am = new RotateAnimation(0, +360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	
			am.setDuration(1000);// 动画的执行时间
	
			am.setRepeatCount(Animation.INFINITE);// 动画的重复次数
	
			am.setInterpolator(lir);// 设置插入器
	
			imageViewTwo.setAnimation(am);// 给图片加上动画
	
			am.startNow();
			timer = new Timer();
			 /*  **获取更新对应的信息
			 *  3015-->  提示信息
			 *  3028-->  广告
			 * */
			orderStringPromptInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3015);
			orderStringAdInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3028);
			// After a completed first check, the prompt and ad views are built at runtime inside
			// the AbsoluteLayout from the OrderStringInfo geometry; otherwise the static layout
			// views and the default ad images are used.
			if(getShareBoolean("firstChecking")){
				downLoadivAdLayout.setVisibility(View.INVISIBLE);
				downLoadPromptLayout.setVisibility(View.INVISIBLE);
				updateDataPromptLayout.setVisibility(View.VISIBLE);
				updateDataPromptLayout.removeAllViews();	
				downLoadPrompttv = new TextView(this);
				if(orderStringPromptInfo!=null){
					AbsoluteLayout.LayoutParams abp = new AbsoluteLayout.LayoutParams(orderStringPromptInfo.getWidth(), orderStringPromptInfo.getHeight(),orderStringPromptInfo.getX(),orderStringPromptInfo.getY());
					downLoadPrompttv.setTextSize(orderStringPromptInfo.getFontSize());
					downLoadPrompttv.setTextColor(Color.parseColor(orderStringPromptInfo.getNormalFontColor()));	
					downLoadPrompttv.setBackgroundDrawable(Utils.getDrawableInputStream(this, orderStringPromptInfo.getNormalBackGroundPInfo(), getShareString("skinName")));		
					downLoadPrompttv.setPadding(orderStringPromptInfo.getPaddingLeft(), orderStringPromptInfo.getPaddingTop(), orderStringPromptInfo.getPaddingRight(), orderStringPromptInfo.getPaddingBottom());		
					downLoadPrompttv.setVisibility(orderStringPromptInfo.getIsVisibility());		
					downLoadPrompttv.setLayoutParams(abp);	
				}
				updateDataPromptLayout.addView(downLoadPrompttv);
				downLoadiv= new ImageView(this);
				if(orderStringAdInfo!=null){
					AbsoluteLayout.LayoutParams abpp = new AbsoluteLayout.LayoutParams(orderStringAdInfo.getWidth(), orderStringAdInfo.getHeight(),orderStringAdInfo.getX(),orderStringAdInfo.getY());
					downLoadiv.setPadding(orderStringAdInfo.getPaddingLeft(), orderStringAdInfo.getPaddingTop(), orderStringAdInfo.getPaddingRight(), orderStringAdInfo.getPaddingBottom());			
					downLoadiv.setVisibility(orderStringAdInfo.getIsVisibility());		
					downLoadiv.setLayoutParams(abpp);	
				}			
				updateDataPromptLayout.addView(downLoadiv);
				//初始化 广告
				AdvUtils adUtils = new AdvUtils();
				ArrayList<AdvertInfo> tmplist= adUtils.getAllAdv(CorrectingAssetsDownLoadActvity.this, "/data/data/(-)/black/Resource/xml/helpimage.xml", getPackageName());
			
				if (tmplist != null && tmplist.size() > 0) {
					bitmapList = new ArrayList<String>();
					for (AdvertInfo advertInfo : tmplist) {
						if (advertInfo != null) {
							// Each ad path is resolved relative to
							// /data/data/<package>/black/Resource/ plus the entry's own URL.
							String advStr = "/data/data/(-)/black/Resource/";
							advStr = advStr.replace("(-)", this.getPackageName());
							advStr = advStr + advertInfo.getAdvUrl();
							bitmapList.add(advStr);
						}
					}
				}else{
					//获取默认广告
					bitmapList = Utils.getPictureInfo(this, "adimage");
				}
				showAdv();
			}else{			
				// On the first run, the runtime layout is hidden and the ads come from the default
				// adimage list.
				updateDataPromptLayout.setVisibility(View.GONE);
				//初始化 广告
				bitmapList = Utils.getPictureInfo(this, "adimage");
				showAdv();
			}
		}
		@Override
		protected void onPostResume() {
			super.onPostResume();
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A new wake lock is acquired on every resume, keeping the screen bright while copying
			// runs, and released on pause.
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					getClass().getCanonicalName()); 
			mWakeLock.acquire();
		}
		@Override
		protected void onPause() {
			// Releases the lock acquired in onPostResume, so acquire and release stay paired
			// across each resume and pause.
			mWakeLock.release();
			super.onPause();
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();	
			// Stops the ad timer so that no further ticks post to mhandler after the activity is
			// gone.
			if(timer!=null){
				timer.cancel();
			}						
		}		
		private void showAdv() {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// index steps once per tick and wraps to 0 at the end; with three images it
					// shows 0, 1, 2, 0. The handler reads msg.what, which holds the index in range.
					if(bitmapList.size()>0){
						index = index+1;
						Message msg= new Message();
						if(index>=bitmapList.size()){
							index=0;
							msg.what = index;
						}else{
							msg.what = index;	
						}
						mhandler.sendMessage(msg);
					}else{
						timer.cancel();
					}
				}
			}, 0, PLAYTIME);
		}
		private Timer timer= null;
		private int index = -1;
		private int PLAYTIME = 3000;
		private Handler mhandler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.what is the index into bitmapList. Once the first check is done, images load
				// from file paths into downLoadiv; otherwise they load from assets into
				// initialDownLoadiv.
				if(getShareBoolean("firstChecking")&&downLoadiv!=null){
					bitmap = Utils.getSdBitmap(bitmapList.get(msg.what), CorrectingAssetsDownLoadActvity.this);
					if(bitmap!=null){					
						downLoadiv.setImageBitmap(bitmap);
						downLoadiv.setScaleType(ScaleType.FIT_CENTER);	
						bitmap.isRecycled();
					}
				}else{
					bitmap = Utils.getAssertBitmap(bitmapList.get(msg.what), CorrectingAssetsDownLoadActvity.this);
					if(bitmap!=null){	
						initialDownLoadiv.setImageBitmap(bitmap);
						initialDownLoadiv.setScaleType(ScaleType.FIT_CENTER);
						bitmap.isRecycled();
					}			
				}							
			}
		};	
	
		private Animation setAnimation() {
			Animation am = null;
			// A random value in [0,16) taken modulo 4 and truncated gives 0 to 3; for example, 0.4
			// gives 6.4, then 2.4, then 2, the fade.
			int num = (int) (Math.random() * 16 % 4);
			switch (num) {
			case 0:// 缩放
				am = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				am.setDuration(1000);
				break;
			case 1:// 移动
				am = new TranslateAnimation(10.0f, 100f, 10.0f, 100f);
				am.setDuration(1000);
				break;
			case 2:// 渐变
				am =new AlphaAnimation(0.1f, 1.0f);
				am.setDuration(1000);
				break;
			case 3:// 旋转
				am = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				am.setDuration(1000);// 动画的执行时间
				break;
			default:
				am = AnimationUtils.loadAnimation(this, R.anim.zoomin);
				am.setDuration(1000);
				break;
			}

			return am;
		}
		}
