/*
 * Runs the main ordering screen: a full-screen WebView shows menu pages stored under the app's
 * private Resource folder, surrounded by buttons, taste and price pop-up lists and a bottom
 * directory. Their positions, colors and backgrounds come from app.orderStringInfoList entries
 * looked up by numeric id. Each onPostResume starts a message chain that parses hotel, taste,
 * price and theme data one AsyncTask at a time, then saves and uploads device and login records
 * and any crash log. Orders arrive as JSON through mHandler, are stored as FoodInfo rows for the
 * current seat, and update a running dish count.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CacheManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavotix.order.adapter.PriceAdapter;
import com.quavotix.order.adapter.TasteInfoAdapter;
import com.quavotix.order.app.SiroEorderApplication;
import com.quavotix.order.base.BaseActivity;
import com.quavotix.order.ipl.JsonIpl;
import com.quavotix.order.model.AddFirstUInfo;
import com.quavotix.order.model.AdvertInfo;
import com.quavotix.order.model.BottomDirectoryInfo;
import com.quavotix.order.model.EatResultDetialInfo;
import com.quavotix.order.model.FoodInfo;
import com.quavotix.order.model.HotelInfo;
import com.quavotix.order.model.OrderStringInfo;
import com.quavotix.order.model.OtherStringInfo;
import com.quavotix.order.model.PriceInfo;
import com.quavotix.order.model.SeatInfo;
import com.quavotix.order.model.SeatResultInfo;
import com.quavotix.order.model.TasteInfo;
import com.quavotix.order.model.UpdateRecordInfo;
import com.quavotix.order.model.UserLoginInfo;
import com.quavotix.order.parser.AdFeedParser;
import com.quavotix.order.parser.BottomDirectoryFeedParser;
import com.quavotix.order.parser.HotelFeedParser;
import com.quavotix.order.parser.OtherStringInfoFeedParser;
import com.quavotix.order.parser.PriceFeedParser;
import com.quavotix.order.parser.TasteFeedParser;
import com.quavotix.order.utils.AdvUtils;
import com.quavotix.order.utils.HttpUtitls;
import com.quavotix.order.utils.JsonUtils;
import com.quavotix.order.utils.SendMessageUtil;
import com.quavotix.order.utils.Utils;
import com.quavotix.order.view.ConsumTextView;
import com.quavotix.order.view.PromptDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {

    /**
     * Message codes handled by mHandler. MSGLOADDIRECTORY starts the hotel-info load, which is the
     * first step of the resume-time loading chain. The handler also reacts to the bare codes 14,
     * 15 and 16, so a new code must not reuse those values.
     */
    private static final int MSGLOADPARIE = 12;
    private static final int MSGNOSEAT = 8;
    private static final int MSGLOADDIRECTORY = 7;

    private static final int COMMITLOGINGINFO = 22;
    private static final int MSGORDER = 200;

    /**
     * Layout entries from app.orderStringInfoList that place and skin the matching widgets. Each
     * stays null when its id has no entry, and the widget built from it is then never created, so
     * code touching those widgets has to allow for null.
     */
    private OrderStringInfo orderSelectBill = null; // 选台
    private OrderStringInfo orderStartOrder = null; 
    private OrderStringInfo orderSearchFoodInfo = null; 
    private OrderStringInfo orderTasteInfo = null; 
    private OrderStringInfo orderPriceInfo = null; 
    private OrderStringInfo orderMyMenuInfo = null;
    private OrderStringInfo orderDishesCountInfo = null;
    private OrderStringInfo orderHotelNameInfo = null;
    private OrderStringInfo orderPopTasteInfo = null;
    private OrderStringInfo orderPopPriceInfo = null;
    private OrderStringInfo orderMenuInfo = null;
    private Button btnSelectBill = null;
    private Button btnStartOrder = null;
    /**
     * Result codes posted by orderResutl once an order has been stored or has failed.
     */
    private static final int MSGORDERSUC = 9;
    private static final int MSGORDERFAIL = 10;
    private static final int MSGLOADTASTE = 11;
    private static final int MSGLOADOTHERSTRINGINFO = 20;
    /**
     * Posted by the timer task when the idle counter reaches 60; the handler opens the advert
     * screen if any adverts are listed.
     */
    private final int SHOWAVD = 13;

    private EditText etxtMerchantCode;

    private EditText etxtUserName;

    private EditText etxtUserPwd;
    private Button layMyMenu;
    private Button btnByTaste;
    private Button btnByPrice;
    private Button btnSearchFoodInfo;

    private TextView txtDishesCount;

    private ConsumTextView txtHotelName;

    private Button btnOpenMenu;

    private AbsoluteLayout layPopTaste;
    private AbsoluteLayout layPopPrice;

    private ListView lvTaste;
    private ListView lvPrice;

    /**
     * Sound ids returned by SoundPool.load in onCreate; they stay valid until sdPool is released
     * in onDestroy.
     */
    private int hitOkSfx;
    private int hitSlide;

    private WebView webview;
    private WebSettings webSettings = null;

    private SoundPool sdPool = null;

    private int x;
    private int y;
    /**
     * Raw screen coordinates of the latest touch, recorded in onTouch and used as the start point
     * of the add-dish success and failure animations.
     */
    private float _x;
    private float _y;
    private GestureDetector detector;

    private TasteInfoAdapter tasteAdapter;
    private PriceAdapter priceAdapter;

    /**
     * Gate for widgetUnChecked: that method only restores normal backgrounds while this is 0 and
     * then sets it to -1, so repeated touches skip the work until widgetChecked or onPostResume
     * sets it back to 0. Being static, it is shared by every instance of this activity.
     */
    private static int checkId = 0;

    /**
     * Counts LoadDrawableAsyn runs; static, so it keeps counting across activity instances.
     */
    static int loadNumber = 0;

    /**
     * A double because sell counts are doubles; rebuilt from the database on every resume and
     * adjusted per order in the MSGORDERSUC case.
     */
    private double foodCount = 0; // 点菜总数

    private AbsoluteLayout order_absoluteLayout;

    /**
     * Recreated on every onPostResume and cancelled in onPause, so only one ticking timer exists
     * while the screen is in front.
     */
    private Timer timer = null;

    /**
     * While true, the timer task advances the idle counter index. The hotel dialog and the menu's
     * exit item set it false, which pauses the advert countdown without resetting it.
     */
    private static boolean showtime = false;

    private RelativeLayout layTitleBar;
    private RelativeLayout layToolbar;

    private HotelInfo hotelInfo;

    /**
     * Seconds since the last user action. Almost every interaction resets it to 0, and the timer
     * posts SHOWAVD when it reaches 60.
     */
    private int index = 0;
    private ImageView iv_animation = null;
    /**
     * loginAsyn is the menu-started account check and the only one cancelled in onPause; loginInfo
     * holds checks started from the checking dialog or from the automatic retry in LoginResult.
     */
    private LoginAsy loginAsyn = null;
    private LoginAsy loginInfo;
    /**
     * bottomLayMap maps each bottom-directory serial number to its layout. bottomDrawableMap
     * caches backgrounds under an entry id plus 30 for the normal image and plus 70 for the
     * pressed one.
     */
    private HashMap<Integer, AbsoluteLayout> bottomLayMap = null;
    private ArrayList<BottomDirectoryInfo> bottomDiArrayList = null;
    private HashMap<Integer, Drawable> bottomDrawableMap = null;
    private SiroEorderApplication app = null;
    
    /**
     * Font settings for the taste and price pop-ups and the target point of the add-dish
     * animation, copied from app.otherStringInfoList once theme data is available.
     */
    private OtherStringInfo tasteOtherInfo = null;
    private OtherStringInfo priceOtherInfo = null;
    private OtherStringInfo orderSCoordInfo = null;

    /**
     * Trimmed values from the checking dialog, filled by isEmpty before they are saved as shared
     * values.
     */
    private String shopCode = "";
    private String userName = "";
    private String userPwd = "";
    /**
     * The launch intent, kept until FromActionSkip acts on its extras once the bottom directory
     * has loaded.
     */
    private Intent MyIntent = null;
    /**
     * Number of automatic re-login retries done in LoginResult; the check there lets at most three
     * run per activity instance.
     */
    private int officialFailCount = 0;
    
    /**
     * Back is always consumed: it steps back in the WebView history when possible and otherwise
     * asks whether to exit. All other keys go to the superclass.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {

                webview.goBack();
            } else {
                exitAlert();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a cached drawable for the key, loading the file through Utils with the current skin
     * name on a miss. A null load result is stored too, but reads back as a miss, so that file is
     * retried on every call. Example: entry id 3006 caches its normal image under 3036 and its
     * pressed image under 3076.
     */
    private Drawable setViewDrawable(int id, String fileName) {

        if (bottomDrawableMap == null) {
            bottomDrawableMap = new HashMap<Integer, Drawable>();
        }
        Drawable drawable = bottomDrawableMap.get(id);
        if (drawable == null) {
            drawable = Utils.getDrawableInputStream(this, fileName, this.getShareString("skinName"));
            bottomDrawableMap.put(id, drawable);
        }

        return drawable;
    }

    /**
     * Runs on every return to this screen. It resets the idle counter and the checkId gate,
     * recounts the dishes stored for the current seat so the badge matches the database after
     * other screens changed the order, restarts the timer and starts the load chain. Example:
     * stored rows with sell counts 2 and 1.5 give a badge of 3.5.
     */
    @Override
    protected void onPostResume() {
        index = 0;
        checkId = 0; // 按钮点击后不一定是0；
        foodCount = 0;
        
        // Hands this activity's handler to JsonUtils on every resume, so messages sent through
        // that static field arrive in handleMessage below; nothing in this class itself sends
        // MSGORDER.
        JsonUtils.mHandler=this.mHandler;
        // A null list leaves the count at 0.
        List<FoodInfo> temp = FoodInfo.findAll(this, getTableNoValue("useSeatNo"));
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                foodCount += temp.get(i).get_sellCount();
            }
        }
        setShareValues("dishCount", foodCount);
        if (this.txtDishesCount != null) {
            txtDishesCount.setText(Utils.OrderCountFormatDouble(this.getShareFloat("dishCount")));
        }

        // The task runs on the timer's own thread and ticks every 1000 ms starting at once; any
        // widget change it needs goes through mHandler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (showtime) {
                    index++;
                    Log.v("yangsl", "-----------" + index);
                    // Equality means one message per countdown; the SHOWAVD case resets index to
                    // 0, which starts the next countdown.
                    if (index == 60) {
                        mHandler.sendEmptyMessage(SHOWAVD);
                    }
                }
                // Polls once per second for a value the page script leaves in Utils; see
                // PlaySound.
                PlaySound(1);
            }

        }, 0, 1000);
        
       // First step of the chain: hotel info, then taste, price and theme data, then the
       // device-record upload. onPause breaks the chain and this restarts it from the beginning.
       mHandler.sendEmptyMessage(MSGLOADDIRECTORY);

        super.onPostResume();
    }

    /**
     * Acts once on the launch intent's Action and Url extras. It runs after the bottom directory
     * is built because two actions click a directory entry whose serial number is given as Url.
     */
    private void FromActionSkip() {
        if (MyIntent != null) {
            String action = MyIntent.getStringExtra("Action");
            String url = MyIntent.getStringExtra("Url");
            // A null action or QueryHotelInfo does nothing; EntranceCompanyWebsite is matched but
            // has an empty branch.
            if (action != null && !action.equals("QueryHotelInfo")) {
                if (action.equals("SpecialtyDishInfo")) {
                    if (bottomLayMap != null) {
                        // A Url that isn't a decimal integer makes Integer.parseInt throw
                        // NumberFormatException; an unknown serial number just finds no layout.
                        AbsoluteLayout bdi = bottomLayMap.get(Integer.parseInt(url));
                        if (bdi != null) {
                            bdi.performClick();
                        }
                    }
                } else if (action.equals("TodayRecommendDishInfo")) {
                    if (bottomLayMap != null) {
                        AbsoluteLayout bdi = bottomLayMap.get(Integer.parseInt(url));
                        if (bdi != null) {
                            bdi.performClick();
                        }
                    }
                } else if (action.equals("Advert")) {
                    // The advert screen opens only when adinfo.xml yields at least one entry.
                    ArrayList<AdvertInfo> palylist = getPlayList();
                    if (palylist.size() > 0) {
                        Intent intent = new Intent(this, AdActivity.class);
                        startActivity(intent);
                    }

                } else if (action.equals("EntranceCompanyWebsite")) {

                }
            }
        }
        // Cleared so that any later call finds nothing to do.
        MyIntent = null;
    }

    /**
     * Cancels only tasks in RUNNING state and drops queued chain messages, so no loading step or
     * upload starts while the screen is in the background; onPostResume starts everything again.
     */
    @Override
    protected void onPause() {
        if (timer != null) {
            timer.cancel();
        }
        if (loadHotel != null && loadHotel.getStatus() == AsyncTask.Status.RUNNING) {
            loadHotel.cancel(true);
        }

        if (loadTaste != null && loadTaste.getStatus() == AsyncTask.Status.RUNNING) {
            loadTaste.cancel(true);
        }

        if (loadPrice != null && loadPrice.getStatus() == AsyncTask.Status.RUNNING) {
            loadPrice.cancel(true);
        }

        if (loadBottomDir != null && loadBottomDir.getStatus() == AsyncTask.Status.RUNNING) {
            loadBottomDir.cancel(true);
        }

        if (loadOtherSI != null && loadOtherSI.getStatus() == AsyncTask.Status.RUNNING) {
            loadOtherSI.cancel(true);
        }
        if (loginAsyn != null && loginAsyn.getStatus() == AsyncTask.Status.RUNNING) {
            loginAsyn.cancel(true);
        }

        if (csitnw != null && csitnw.getStatus() == AsyncTask.Status.RUNNING) {
            csitnw.cancel(true);
        }
        if (errorInfoToNetWork != null && errorInfoToNetWork.getStatus() == AsyncTask.Status.RUNNING) {
            errorInfoToNetWork.cancel(true);
        }
        // Removing these codes keeps a finished task's follow-up message from launching the next
        // task after the pause.
        mHandler.removeMessages(MSGNOSEAT);
        mHandler.removeMessages(MSGORDERSUC);
        mHandler.removeMessages(MSGORDERFAIL);
        mHandler.removeMessages(MSGLOADPARIE);
        mHandler.removeMessages(MSGLOADTASTE);
        mHandler.removeMessages(MSGLOADDIRECTORY);
        mHandler.removeMessages(MSGLOADOTHERSTRINGINFO);
        mHandler.removeMessages(COMMITLOGINGINFO);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the loaded sounds; hitOkSfx and hitSlide are meaningless after this.
        sdPool.release();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty colorVersion is replaced by "full" before anything reads it, including
        // getAddFirstUInfo.
        String info = this.getShareString("colorVersion");
        app = (SiroEorderApplication) this.getApplicationContext();
        if (info.length() <= 0) {
            this.setShareValues("colorVersion", "full");
        }

        // Window flags and the no-title feature are set before setContentView; requesting a window
        // feature after content has been added makes Android throw.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 布局不受窗口限制
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainframe);

        // Starts the idle countdown from zero for a new screen; isFirstLoad and isFromDownLoad are
        // inherited fields reset here.
        showtime = true;
        index = 0;
        isFirstLoad = true;
        isFromDownLoad = "";

        // This activity is its own gesture listener; onTouch feeds it the WebView's touch events,
        // and onFling turns wide swipes into page calls.
        detector = new GestureDetector(this);
        // 载入声音文件
        sdPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // The pool allows one stream, so starting a sound stops the one still playing.
        hitSlide = sdPool.load(this, R.drawable.foodmenuanjian, 0);
        hitOkSfx = sdPool.load(this, R.drawable.ordersound, 0);

        tasteAdapter = new TasteInfoAdapter(this);
        priceAdapter = new PriceAdapter(this);
        MyIntent = getIntent();
        // init must run first: it sets sysSeatNo to "1" and copies it to useSeatNo, which the next
        // line reads.
        init();
        String auseSeatNo = this.getShareString("useSeatNo");
        ArrayList<FoodInfo> arrayList = FoodInfo.findAll(this, auseSeatNo);
        // Saved dishes for the seat in use trigger the continue-or-restart prompt, and
        // app.seatInfo is re-read from the seat record whose id is stored under
        // useSeatTableDataId.
        if (arrayList != null && arrayList.size() > 0) {
            orderHaveDataNotice(this.getShowInfo(R.string.orderPromptInfo));// alert
            app.seatInfo = SeatInfo.findSeatInfoById(this, (long) this.getShareFloat("useSeatTableDataId"));
        }
        // The start page loads only when the Resource folder exists; otherwise the WebView stays
        // empty until a directory entry is clicked.
        if (Utils.isSdCardExist("/data/data/(-)/black/Resource/".replace("(-)", this.getPackageName()))) {
            loadWeb("file:///data/data/(-)/black/Resource/web/foodview_0.html".replace("(-)", this.getPackageName()));
        }

    }

    /**
     * Applies the taste or price pop-up font color and size to a view, choosing the cast by the
     * class name in view.toString(). An unknown type, missing theme data or another view class
     * leaves the view unchanged.
     */
    public void setViewResource(View view, String type) {
        String viewInfo = view.toString();
        OtherStringInfo otherStringInfo = null;
        if (type.equals("taste"))
            otherStringInfo = tasteOtherInfo;
        else if (type.equals("price"))
            otherStringInfo = priceOtherInfo;

        if (otherStringInfo != null) {
            if (viewInfo.contains("TextView")) {
                TextView tv = (TextView) view;
                tv.setTextColor(Color.parseColor(otherStringInfo.getFontColor()));
                tv.setTextSize(otherStringInfo.getFontSize());
            } else if (viewInfo.contains("EditText")) {
                EditText et = (EditText) view;
                et.setTextColor(Color.parseColor(otherStringInfo.getFontColor()));
                et.setTextSize(otherStringInfo.getFontSize());
            } else if (viewInfo.contains("Button")) {
                Button btn = (Button) view;
                btn.setTextColor(Color.parseColor(otherStringInfo.getFontColor()));
                btn.setTextSize(otherStringInfo.getFontSize());
            }

        }
    }
    
    /**
     * Public access to the inherited getShowInfo lookup.
     */
    public String MygetShowInfo(int akey)
    {
    	return this.getShowInfo(akey);
    }

    /**
     * Parses adinfo.xml on every call; the result is never null and is empty when the file is
     * missing or the parser returns null.
     */
    private ArrayList<AdvertInfo> getPlayList() {
        ArrayList<AdvertInfo> adList = new ArrayList<AdvertInfo>();
        if (Utils.isSdCardExist("/data/data/(-)/black/Resource/xml/adinfo.xml".replace("(-)", this.getPackageName()))) {
            AdFeedParser parser = new AdFeedParser(this,
                    "/data/data/(-)/black/Resource/xml/adinfo.xml".replace("(-)", this.getPackageName()));
            ArrayList<AdvertInfo> list = parser.parser();
            if (list != null) {
                adList.addAll(list);
            }
        }

        Log.v("csh", "--Ad size --" + adList.size());
        return adList;
    }

    /**
     * Snapshots device, version, screen and login shared values into a new record stamped with the
     * current time. Screen size is written as width_height, so 1280 by 800 gives "1280_800".
     */
    private AddFirstUInfo getAddFirstUInfo() {
        String screenSize = this.getShareInt("screenWidth") + "_" + this.getShareInt("screenHeight");
        AddFirstUInfo asInfo = new AddFirstUInfo(null, this.getShareString("deviceId"), this.getResources()
                .getString(R.string.app_name), this.getShareString("softVersion"), this.getShareString("colorVersion"),
                this.getShareString("style"), screenSize, this.getShareString("sdkNumber"), this.getShareString("density"),
                this.getShareString("softIp"), this.getShareString("LoadNumber"), this.getShareString("merchantCode"),
                this.getShareString("loginName"), this.getShareString("loginPwd"), this.getShareString("datePackageVersion"),
                new Date());
        return asInfo;
    }

    /**
     * Both pop-up layouts must have been built, because there is no null check here.
     */
    public void setTastePriceGone() {
        layPopTaste.setVisibility(View.GONE);
        layPopPrice.setVisibility(View.GONE);
    }

    /**
     * Applies the fixed theme backgrounds from resourceMap to the title bar, toolbar, pop-ups and
     * buttons; every one of those widgets must already exist.
     */
    private void initDarwable() {
        layTitleBar.setBackgroundDrawable(resourceMap(R.string.mtTitlebg));
        txtHotelName.setBackgroundDrawable(resourceMap(R.string.tHotelbg));
        btnSearchFoodInfo.setBackgroundDrawable(resourceMap(R.string.tBySearch));
        btnByTaste.setBackgroundDrawable(resourceMap(R.string.tByTaste));
        btnByPrice.setBackgroundDrawable(resourceMap(R.string.tByPrice));
        layMyMenu.setBackgroundDrawable(resourceMap(R.string.tmyMenu));
        txtDishesCount.setBackgroundDrawable(resourceMap(R.string.tmenuCountIcon));
        btnOpenMenu.setBackgroundDrawable(resourceMap(R.string.topenMenuIco));

        layTitleBar.setBackgroundDrawable(resourceMap(R.string.mtTitlebg));
        layToolbar.setBackgroundDrawable(resourceMap(R.string.tToolbarbg));
        layPopPrice.setBackgroundDrawable(resourceMap(R.string.tpopViewLaybg));
        layPopTaste.setBackgroundDrawable(resourceMap(R.string.tpopViewLaybg));

    }

    /**
     * Styles and places a view from its layout entry and adds it to order_absoluteLayout. A null
     * entry leaves the view unstyled and unattached.
     */
    private void setViewStyleFromXML(View view, OrderStringInfo info) {
        if (info != null) {
            String viewInfo = view.toString();

            // The branch is chosen by the class name in toString(). ConsumTextView is tested first
            // because its name also contains "TextView" and it needs its own sizing and marquee
            // setup.
            if (viewInfo.contains("ConsumTextView") || viewInfo.contains("TextView") || viewInfo.contains("EditText")
                    || viewInfo.contains("Button")) {
                // Default placement: wrap-content size at the entry's x and y.
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, info.getX(), info.getY());
                if (viewInfo.contains("ConsumTextView")) {
                    ConsumTextView ctv = (ConsumTextView) view;
                    // A ConsumTextView instead gets the entry's explicit size, and its margins are
                    // used as the position.
                    params = new AbsoluteLayout.LayoutParams(info.getWidth(), info.getHeight(), info.getMarginLeft(), info.getMarginTop());
                    ctv.setTextColor(Color.parseColor(info.getNormalFontColor()));
                    ctv.setTextSize(info.getFontSize());
                    ctv.setPadding(info.getPaddingLeft(), info.getPaddingTop(), info.getPaddingRight(), info.getPaddingBottom());
                    ctv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ctv.setSingleLine(true);
                    // The normal background is cached under the entry id plus 30; widgetChecked
                    // uses plus 70 for the pressed image.
                    ctv.setBackgroundDrawable(setViewDrawable(info.getId() + 30, info.getNormalBackGroundPInfo()));

                } else if (viewInfo.contains("TextView")) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.parseColor(info.getNormalFontColor()));
                    tv.setTextSize(info.getFontSize());
                    tv.setPadding(info.getPaddingLeft(), info.getPaddingTop(), info.getPaddingRight(), info.getPaddingBottom());
                    tv.setBackgroundDrawable(setViewDrawable(info.getId() + 30, info.getNormalBackGroundPInfo()));

                } else if (viewInfo.contains("EditText")) {
                    EditText et = (EditText) view;
                    et.setTextColor(Color.parseColor(info.getNormalFontColor()));
                    et.setTextSize(info.getFontSize());
                    et.setPadding(info.getPaddingLeft(), info.getPaddingTop(), info.getPaddingRight(), info.getPaddingBottom());
                    et.setBackgroundDrawable(setViewDrawable(info.getId() + 30, info.getNormalBackGroundPInfo()));

                } else if (viewInfo.contains("Button")) {
                    Button btn = (Button) view;
                    btn.setTextColor(Color.parseColor(info.getNormalFontColor()));
                    btn.setTextSize(info.getFontSize());
                    btn.setPadding(info.getPaddingLeft(), info.getPaddingTop(), info.getPaddingRight(), info.getPaddingBottom());
                    btn.setBackgroundDrawable(setViewDrawable(info.getId() + 30, info.getNormalBackGroundPInfo()));

                }
                order_absoluteLayout.addView(view, params);
            } else if (viewInfo.contains("AbsoluteLayout")) {
                AbsoluteLayout layout = (AbsoluteLayout) view;
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        info.getWidth(), info.getHeight(), info.getX(), info.getY());
                layout.setPadding(info.getPaddingLeft(), info.getPaddingTop(), info.getPaddingRight(), info.getPaddingBottom());
                layout.setBackgroundDrawable(setViewDrawable(info.getId() + 30, info.getNormalBackGroundPInfo()));
                order_absoluteLayout.addView(view, params);
            }
        }
    }

    /**
     * Starts parsing the bottom directory, then rebuilds every configurable widget from
     * app.orderStringInfoList and sets up the WebView. Widgets without an entry are never created.
     */
    private void init() {
        // Cancels any earlier parse so its result can't add a second set of directory layouts.
        if (loadBottomDir != null) {
            loadBottomDir.cancel(true);
        }

        String dir = "/data/data/(-)/black/Resource/xml/downMuLu.xml".replace("(-)", this.getPackageName());
        loadBottomDir = new LoadBottomDirectoryInfo();
        loadBottomDir.execute(dir);

        order_absoluteLayout = (AbsoluteLayout) findViewById(R.id.order_absoluteLayout);
        iv_animation = (ImageView) findViewById(R.id.iv_addAnimation);
        // Removing old views here can't remove the directory layouts: the task's onPostExecute
        // runs on the main thread, which is busy in onCreate until init returns.
        order_absoluteLayout.removeAllViews();

        layTitleBar = (RelativeLayout) findViewById(R.id.layTitleBar);
        layTitleBar.setBackgroundDrawable(resourceMap(R.string.mtTitlebg));
        // Entries found by layout id 2005 and 2006 only switch the title bar and toolbar
        // visibility.
        OrderStringInfo orderInfo = Utils.getOrderStringInfoBelongLayoutId(app.orderStringInfoList, 2005);
        if (orderInfo != null) {
            layTitleBar.setVisibility(orderInfo.getIsVisibility());
        }

        layToolbar = (RelativeLayout) findViewById(R.id.layToolbar);
        layToolbar.setBackgroundDrawable(resourceMap(R.string.tToolbarbg));
        OrderStringInfo bottomOrderInfo = Utils.getOrderStringInfoBelongLayoutId(app.orderStringInfoList, 2006);
        if (bottomOrderInfo != null) {
            layToolbar.setVisibility(bottomOrderInfo.getIsVisibility());
        }

        orderHotelNameInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3010);
        if (orderHotelNameInfo != null) {
            txtHotelName = new ConsumTextView(this);
            txtHotelName.setId(3010);
            setViewStyleFromXML(txtHotelName, orderHotelNameInfo);
            txtHotelName.setOnClickListener(this);
        }
        // The select-table and start-order entries are looked up only while null, so a later init
        // keeps the entries already found.
        if(orderSelectBill == null){
            orderSelectBill = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3026);
        }
        if (orderSelectBill != null) {
            btnSelectBill = new Button(this); // 选桌
            btnSelectBill.setId(3026);
            setViewStyleFromXML(btnSelectBill, orderSelectBill);
            btnSelectBill.setVisibility(orderSelectBill.getIsVisibility());
            btnSelectBill.setOnClickListener(this);
        }

        if(orderStartOrder == null){
            orderStartOrder = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3023);
        }
        if (orderStartOrder != null) {
            btnStartOrder = new Button(this); // 点菜
            btnStartOrder.setId(3023);
            setViewStyleFromXML(btnStartOrder, orderStartOrder);
            btnStartOrder.setVisibility(orderStartOrder.getIsVisibility());
            btnStartOrder.setOnClickListener(this);
        }
        // Resets the system seat to "1" on every init; setShowValueFromSysSeat then copies it into
        // the seat in use and saves a new seat record.
        this.setShareValues("sysSeatNo", "1");

        setShowValueFromSysSeat();

        orderSearchFoodInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3007);
        if (orderSearchFoodInfo != null) {
            btnSearchFoodInfo = new Button(this); // 查询
            btnSearchFoodInfo.setId(3007);
            setViewStyleFromXML(btnSearchFoodInfo, orderSearchFoodInfo);
            btnSearchFoodInfo.setOnClickListener(this);
        }

        orderTasteInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3006);
        if (orderTasteInfo != null) {
            btnByTaste = new Button(this); // 口味查询
            btnByTaste.setId(3006);
            setViewStyleFromXML(btnByTaste, orderTasteInfo);
            btnByTaste.setOnClickListener(this);
        }

        orderPriceInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3005);
        if (orderPriceInfo != null) {
            btnByPrice = new Button(this); // ￥排序
            btnByPrice.setId(3005);
            setViewStyleFromXML(btnByPrice, orderPriceInfo);
            btnByPrice.setOnClickListener(this);
        }

        orderMenuInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3020);
        if (orderMenuInfo != null) {
            this.btnOpenMenu = new Button(this); // 系统选项
            this.btnOpenMenu.setId(3020);
            this.setViewStyleFromXML(this.btnOpenMenu, orderMenuInfo);
            this.btnOpenMenu.setOnClickListener(this);
        }

        orderMyMenuInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3008);
        if (orderMyMenuInfo != null) {
            layMyMenu = new Button(this); // 我的菜单
            layMyMenu.setId(3008);
            setViewStyleFromXML(layMyMenu, orderMyMenuInfo);
            layMyMenu.setOnClickListener(this);
        }

        orderDishesCountInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3009);
        if (orderDishesCountInfo != null) {
            txtDishesCount = new TextView(this); // 菜数量
            txtDishesCount.setId(3009);
            setViewStyleFromXML(txtDishesCount, orderDishesCountInfo);
            txtDishesCount.setOnClickListener(this);
        }

        orderPopPriceInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3011);
        if (orderPopPriceInfo != null) {
            layPopPrice = new AbsoluteLayout(this);
            setViewStyleFromXML(layPopPrice, orderPopPriceInfo);
            // The list fills the whole pop-up, which itself is sized and placed by
            // setViewStyleFromXML.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
                    AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);

            layPopPrice.setVisibility(orderPopPriceInfo.getIsVisibility());

            lvPrice = new ListView(this);
            // No over-scroll glow, no scroll bar, and a transparent cache color hint so the themed
            // background stays visible while the list scrolls.
            lvPrice.setOverScrollMode(View.OVER_SCROLL_NEVER);
            lvPrice.setVerticalScrollBarEnabled(false);
            lvPrice.setCacheColorHint(Color.parseColor("#00000000"));
            layPopPrice.addView(lvPrice, params); // 价格排序
        }

        orderPopTasteInfo = Utils.getOrderStringInfoFromId(app.orderStringInfoList, 3019);
        if (orderPopTasteInfo != null) {
            layPopTaste = new AbsoluteLayout(this);
            setViewStyleFromXML(layPopTaste, orderPopTasteInfo);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
                    AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);

            layPopTaste.setVisibility(orderPopTasteInfo.getIsVisibility());

            lvTaste = new ListView(this);
            lvTaste.setOverScrollMode(View.OVER_SCROLL_NEVER);
            lvTaste.setVerticalScrollBarEnabled(false);
            lvTaste.setCacheColorHint(Color.parseColor("#00000000"));
            layPopTaste.addView(lvTaste, params);// 口味排序
        }

        webview = (WebView) findViewById(R.id.webview);
        webview.setOnTouchListener(this);
        webSettings = webview.getSettings();
        // Script is needed for the ChangeCss and swipe calls made through loadWeb. The cache is
        // off so replaced files under the Resource folder show up on the next load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Exposes a JsonIpl bound to this activity to page script under the name myjavascript.
        webview.addJavascriptInterface(new JsonIpl(this), "myjavascript");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("zlx", "-------shouldOverrideUrlLoading-----" + url);

                if (isResourcePageUrl(url)) {
                    loadWeb(url);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.v("zlx", "-------no activity for url-----" + url);
                }
                return true;
            }

            // Every finished page gets the screen size passed to its ChangeCss function.
            @Override
            public void onPageFinished(WebView view, String url) {
                // ---初始化网页

                loadJsCss();
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A missing local file falls back to the start page foodview_0.html, but only when
                // that page exists, so a missing start page can't cause repeated reloads.
                if (errorCode == ERROR_FILE_NOT_FOUND) {
                    if (Utils.isSdCardExist("/data/data/(-)/black/Resource/web/foodview_0.html".replace("(-)",
                            getPackageName()))) {
                        loadWeb("file:///data/data/(-)/black/Resource/web/foodview_0.html".replace("(-)", getPackageName()));
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });

    }

    /**
     * True only for a file URL whose canonical path is the Resource folder or lies inside it.
     * Example: ".../black/Resource/web/a.html" passes, while ".../black/Resource/../x.html"
     * resolves outside and fails. Appending File.separator keeps a sibling such as "Resource2"
     * from matching the prefix. Null, non-file URLs, a missing path and canonicalization errors
     * all return false.
     */
    private boolean isResourcePageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String base = new File("/data/data/(-)/black/Resource/".replace("(-)", getPackageName())).getCanonicalPath();
            String target = new File(uri.getPath()).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Calls the page's ChangeCss with the screen size, for example
     * "javascript:ChangeCss('1280_800')".
     */
    private void loadJsCss() {
        String screenSize = this.getShareInt("screenWidth") + "_" + this.getShareInt("screenHeight");
        loadWeb("javascript:ChangeCss('" + screenSize + "')");
    }

    /**
     * webview 加载页面
     * 
     * @param url
     */
    public void loadWeb(String url) {
        Log.v("zlx", "webView  url=" + url);
        webview.loadUrl(url);
    }

    /**
     * Dispatches on the ids given to the widgets in init. Each case highlights its widget first,
     * because widgetChecked also hides both pop-ups, and index is reset after every click.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case 3023:// 点菜
                widgetChecked(11);
              
               
                // Dishes already stored for the seat stop a new order; the prompt lets the user
                // view them or clear them.
                String useSeatNo = this.getShareString("useSeatNo");
                ArrayList<FoodInfo> arrayList = FoodInfo.findAll(this, useSeatNo);
                if (arrayList != null && arrayList.size() > 0) {
                    orderHaveDataNotice(this.getShowInfo(R.string.orderPromptInfo));// alert
                    break;
                }
                
                // "1" sends the user through seat choice, with an authorization screen first when
                // changeSeatIsChecking is "1". "2" reuses the system seat. Any other value does
                // nothing.
                String state = this.getShareString("clickStartIsChooseSeat");

                if (state.equals("1")) {
                    String checkingState = this.getShareString("changeSeatIsChecking");
                    if (checkingState.equals("1")) {
                        intent = new Intent(MainActivity.this, AuthorizedActivity.class);
                        MainActivity.this.startActivityForResult(intent, 3);
                    } else if (checkingState.equals("2")) {
                        intent = new Intent();
                        intent.setClass(MainActivity.this, ChooseSeatActivity.class);
                        intent.putExtra("from", "MainActivity");
                        MainActivity.this.startActivityForResult(intent, 4);
                    }
                } else if (state.equals("2")) {
                    setShowValueFromSysSeat();

                }

                break;
            case 3005: // ￥
                widgetChecked(44);
                // showPopView runs after widgetChecked, because widgetChecked ends by hiding both
                // pop-ups.
                showPopView(2);
                break;
            case 3006: // 口味

                widgetChecked(33);
                showPopView(1);
                break;
            // Both ids open the pending-order screen with request code 5; a RESULT_OK from it
            // clicks the start-order button in onActivityResult.
            case 3008:
            case 3009:// 查看我的订单
                widgetChecked(5);
                intent.setClass(MainActivity.this, NotOrderActivity.class);
                MainActivity.this.startActivityForResult(intent, 5);
                break;
            case 3007:// 查询
            {
                widgetChecked(10);
                Intent inten = new Intent(MainActivity.this, SearchFoodActivity.class);
                startActivity(inten);
                break;
            }
            case 3010:// 酒店信息
                // Pauses the idle countdown and blocks repeated clicks while the dialog is open;
                // the dialog's onClick undoes both.
                showtime = false;
                txtHotelName.setEnabled(false);
                new HotelDialog(MainActivity.this).show();
                break;
            case 3020: // 系统选项
                index = 0;
                openOptionsMenu();
                break;

            // Request code 6 has no branch in onActivityResult, so this screen's result is not
            // acted on here.
            case 3026: // 选台

                widgetChecked(12);
                intent = new Intent();
                intent.setClass(MainActivity.this, ChooseSeatActivity.class);
                intent.putExtra("from", "MainActivitySelectBill");
                startActivityForResult(intent, 6);
                break;
        }
        index = 0;
    }

    /**
     * Copies the system seat's shared values into the in-use seat values and saves a new SeatInfo
     * record each time, keeping its database id under useSeatTableDataId. The start prompt appears
     * only when the start-order entry reports visibility value 1.
     */
    private void setShowValueFromSysSeat() {
        String no = this.getShareString("sysSeatNo");
        String name = this.getShareString("sysSeatName");
        double repastPeoplenumber = this.getShareFloat("sysRepastNum");
        double count = this.getShareFloat("sysFoodCount");
        this.setShareValues("useSeatNo", no);
        this.setShareValues("useSeatName", name);
        this.setShareValues("repastNum", repastPeoplenumber);
        this.setShareValues("dishCount", count);
        SeatInfo seatInfo = new SeatInfo();
        seatInfo.set_seatId(no);
        seatInfo.set_SeatName(name);
        seatInfo.set_NumberOfPeople(repastPeoplenumber);
        seatInfo.setEatStartTime(new Date());
        seatInfo.setToSeatMan(this.getShareString("loginName"));
        seatInfo.set_CurrentEats(repastPeoplenumber);
        seatInfo.set_FoodCount(count);
        SeatInfo aSeatInfo = seatInfo.save(this);
        if (aSeatInfo != null) {
            setShareValues("useSeatTableDataId", aSeatInfo.get_id().longValue());
        }
        app.seatInfo = seatInfo;
        if (orderStartOrder != null && orderStartOrder.getIsVisibility() == 1) {
            orderNotice(this.getShowInfo(R.string.startOrderInfo));// alert
        }
    }

    /**
     * Opening the menu counts as activity and resets the idle counter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        index = 0;
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only calls super: MyIntent is not replaced, so the extras of a later intent are not acted
     * on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Despite its id, the logout item re-runs the CheckCustomer request with the stored
     * credentials and hands the result to LoginResult. The clear-cache item opens ContactUs, and
     * exit pauses the idle countdown before asking.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int itemid = item.getItemId();
        switch (itemid) {
            case R.id.menuLogOut:
                loginAsyn = new LoginAsy();
                // Argument order must match LoginAsy: merchant code, login name, password value,
                // device id, width_height, SDK number, density, data package version, then the
                // request name.
                loginAsyn.execute(this.getShareString("merchantCode"), this.getShareString("loginName"), this
                        .getShareString("loginPwd"), this.getShareString("deviceId"), this.getShareInt("screenWidth") + "_"
                        + this.getShareInt("screenHeight"), this.getShareString("sdkNumber"), this.getShareString("density"),
                        this.getShareString("datePackageVersion"), "CheckCustomer");
                break;
            case R.id.menuClearCache:
                Intent intentb = new Intent(this, ContactUs.class);
                startActivity(intentb);
                break;

            case R.id.menuExit:
                showtime = false;
                exitAlert();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Only RESULT_OK is handled. Requests 1 and 3 continue to seat choice when the authorization
     * screen returned Authorized=true, as requests 2 and 4. Requests 2 and 4 take over the chosen
     * seat, and request 5 restarts the order flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 || requestCode == 3) {
                boolean result = data.getBooleanExtra("Authorized", false);
                if (result) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, ChooseSeatActivity.class);
                    if (requestCode == 1) {
                        intent.putExtra("from", "MainActivitySysSetTable");
                        MainActivity.this.startActivityForResult(intent, 2);
                    } else if (requestCode == 3) {
                        intent.putExtra("from", "MainActivity");
                        MainActivity.this.startActivityForResult(intent, 4);
                    } 
                }
            } else if (requestCode == 2) {
                setShowValueFromChangeSeat(1);
            } else if (requestCode == 4) {
                setShowValueFromChangeSeat(2);
            } else if (requestCode == 5) {
                btnStartOrder.performClick();
            }
        }
    }

    /**
     * Copies the chosen seat's shared values into the in-use seat values. Type 2 also reuses the
     * stored seat record or, when none is found, saves a new one and records its id. Type 1 leaves
     * app.seatInfo as it is. The start prompt always follows.
     */
    private void setShowValueFromChangeSeat(int type) {
        String no = this.getShareString("chooseSeatNo");
        String name = this.getShareString("chooseSeatName");
        double repastPeoplenumber = this.getShareFloat("chooseRepastNum");
        double count = this.getShareFloat("chooseFoodCount");
        this.setShareValues("useSeatNo", no);
        this.setShareValues("useSeatName", name);
        this.setShareValues("repastNum", repastPeoplenumber);
        this.setShareValues("dishCount", count);

        if (type == 2) {
            SeatInfo savedSeatInfo = SeatInfo.findSeatInfoById(this, (long) this.getShareFloat("useSeatTableDataId"));
            if (savedSeatInfo == null) {
                SeatInfo seatInfo = new SeatInfo();
                seatInfo.set_seatId(no);
                seatInfo.set_SeatName(name);
                seatInfo.set_NumberOfPeople(repastPeoplenumber);
                seatInfo.setEatStartTime(new Date());
                seatInfo.setToSeatMan(this.getShareString("loginName"));
                seatInfo.set_CurrentEats(repastPeoplenumber);
                seatInfo.set_FoodCount(count);
                SeatInfo aSeatInfo = seatInfo.save(this);
                if (aSeatInfo != null) {
                    setShareValues("useSeatTableDataId", aSeatInfo.get_id().longValue());
                }
                app.seatInfo = seatInfo;
            } else {
                app.seatInfo = savedSeatInfo;
            }

        }
        orderNotice(this.getShowInfo(R.string.startOrderInfo));// alert
    }

    /**
     * 清除WebView缓存
     */
    private boolean clearCache() {
        boolean result = false;

        File file = CacheManager.getCacheFileBaseDir();

        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                item.delete();
            }
            result = file.delete();
        }
        return result;
    }

    // 播放音效方法
    private void PlaySound(int type) {
        switch (type) {
            case 1:
                if (Utils.getJsRetureDate().length() > 0) {
                    mHandler.sendEmptyMessage(16);
                    sdPool.play(hitSlide, 1f, 1f, 0, 0, 1f);
                }
                Utils.setJsRetureDate("");
                break;

            case 2:
                sdPool.play(hitSlide, 1f, 1f, 0, 0, 1f);
                break;

            case 3:
                sdPool.play(hitSlide, 1f, 1f, 0, 0, 1f);
                break;
            default:
                break;
        }
    }

    // 点餐

    private FoodInfo foodInfo = null;

    /**
     * Created on the main thread, so every case runs on the UI thread; the timer task, the
     * AsyncTasks and JsonUtils post here to touch widgets.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWAVD:
                    // Re-parses the advert list each time; index is reset even when there is
                    // nothing to show, so the next check comes after another 60 idle seconds.
                    if (getPlayList().size() > 0) {
                        Intent intent = new Intent(MainActivity.this, AdActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                    index = 0;
                    break;
                case MSGORDERSUC:
                    // Adjusts the badge by the new dish and, for a replacement, subtracts the
                    // replaced dish. Example: a count of 5 with a new dish of 2 replacing one of 1
                    // gives 6.
                    sdPool.play(hitOkSfx, 1f, 1f, 0, 0, 1f);
                    if (foodInfo != null) {
                        foodCount += foodInfo.get_sellCount();// 点菜数量
                    }
                    FoodInfo chageFoodInfo = Utils.getChageFoodInfo();
                    if (chageFoodInfo != null) {
                        foodCount = foodCount - chageFoodInfo.get_sellCount();
                    }
                    if (txtDishesCount != null) {
                        txtDishesCount.setText(Utils.OrderCountFormatDouble(foodCount));
                    }
                    MainActivity.this.setShareValues("dishCount", foodCount);
                    foodInfo = null;
                    Utils.setChageFoodInfo(null);
                    // The success image moves from the last touch point toward the target chosen
                    // in addDishAnimation.
                    iv_animation.setVisibility(View.VISIBLE);
                    iv_animation.setBackgroundResource(R.drawable.addfoodsuccess);
                    iv_animation.startAnimation(addDishAnimation());
   
                    // When the order edited an existing meal entry, the screen closes after
                    // storing it.
                    if (Utils.getUpdateMealFoodInfo() != null) {
                        finish();
                    }
                    Utils.setUpdateMealFoodInfo(null);
                    break;
                case MSGORDERFAIL:
                    iv_animation.setVisibility(View.VISIBLE);
                    iv_animation.setBackgroundResource(R.drawable.addfoodfail);
                    iv_animation.startAnimation(addDishFaileAnimation());
                    foodInfo = null;
                    break;
                case MSGNOSEAT:
                    orderNotice(getShowInfo(R.string.strStartOrder));
                    break;
                // Sent by PlaySound(1); -1 matches no widget or directory serial, so widgetChecked
                // only restores normal backgrounds and hides the pop-ups.
                case 16:
                    MainActivity.this.widgetChecked(-1);
                    break;
                case MSGLOADPARIE:
                {
                	// Each load step cancels its previous task before starting a new one, so a
                	// restarted chain never runs two parsers for the same file.
                	if (loadPrice != null) {  
                        loadPrice.cancel(true);
                    }
                    String price = "/data/data/(-)/black/Resource/xml/price.xml".replace("(-)", MainActivity.this.getPackageName());
                    loadPrice = new LoadPrice();
                    loadPrice.execute(price); 
                	break;
                }
                case MSGLOADTASTE:{
                    if (loadTaste != null) { 
                        loadTaste.cancel(true);
                    }

                    String taste = "/data/data/(-)/black/Resource/xml/taste.xml".replace("(-)", MainActivity.this.getPackageName());
                    loadTaste = new LoadTaste();
                    loadTaste.execute(taste);
                    break;
                }
                case MSGLOADDIRECTORY:
                {
                	if (loadHotel != null) { // 载入酒店
                        loadHotel.cancel(true);
                    }
                    String hotle = "/data/data/(-)/black/Resource/xml/hotelinfo.xml".replace("(-)", MainActivity.this.getPackageName());
                    loadHotel = new LoadHotelInfo();
                    loadHotel.execute(hotle);
                	break;
                }
                case MSGLOADOTHERSTRINGINFO:
                	// Theme data is parsed once per application; when it is already in
                	// app.otherStringInfoList, the fields are copied and the chain moves straight
                	// on to the upload step.
                	if (app.otherStringInfoList == null) {// 加载装修效果后发送请求下载
                        if (loadOtherSI != null) {
                            loadOtherSI.cancel(true);
                        }
                        loadOtherSI = new LoadOtherStringInfo();
                        loadOtherSI.execute();
                    }else{
                    	tasteOtherInfo = app.otherStringInfoList.get("layPopTaste");
                		priceOtherInfo = app.otherStringInfoList.get("layPopPrice");
                		orderSCoordInfo= app.otherStringInfoList.get("orderSCoordInfo");
                		MainActivity.this.mHandler.sendEmptyMessage(COMMITLOGINGINFO);
                    }
                    break;
                    
                 // Sets the background of the view whose id is in arg1 to the drawable in obj, as
                 // posted by LoadDrawableAsyn.
                 case 15:
                  	MainActivity.this.findViewById(msg.arg1).setBackgroundDrawable((Drawable)msg.obj);
                     break;
            // A device record is saved on every chain run, but only uploaded while the network is
            // available, so records from offline runs pile up and are all sent by the next
            // successful CommitDate.
            case COMMITLOGINGINFO:
            {
                AddFirstUInfo info=getAddFirstUInfo();
                info.save(MainActivity.this);
                if(Utils.isNetWorkAvailable(MainActivity.this)){
                CommitDate();//提交登录信息
                }
                break;
            }
               // Cancels the inherited progress dialog.
               case 14:
                    MainActivity.this.progress.cancel();
                    break;
                    
                // obj carries the dish JSON; a null or empty string is only logged.
                case MSGORDER:
                	String jsonString = (String)msg.obj;
                	
                	if(jsonString != null && !jsonString.equals("")){
                		orderFood(jsonString);
                	}else{
                		
                		Log.v("json", "   JsonUtils.getJsonStr()="+jsonString);
                	}
                	break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stores one ordered dish for the seat in use. With no seat it posts MSGNOSEAT; otherwise the
     * parsed dish, or a null parse or any exception, ends in exactly one MSGORDERSUC or
     * MSGORDERFAIL.
     */
    private void orderFood(String json) {
    	Log.v("json", "foodJson"+json);
    	try {
            String seatNo = this.getShareString("useSeatNo");
            Log.v("json", "================"+seatNo);
            if (!seatNo.equals("")) {
                // Kept in the field so MSGORDERSUC can add its sell count; both result cases clear
                // it again.
                foodInfo = new JsonUtils().getFoodInfo(json);
               
                if (foodInfo != null) {
                    FoodInfo info = Utils.getUpdateMealFoodInfo();
                    if (info != null) {
                        // When an existing meal entry is being edited, its id is copied onto the
                        // new record.
                        foodInfo.set_id(info.get_id());
                    }
                    foodInfo.set_seatId(this.getShareString("useSeatNo"));
                    foodInfo.set_state(0);
                    boolean result = false;
                    Log.v("json", "========点菜  服务器========");
                    FoodInfo chageFoodInfo = Utils.getChageFoodInfo();
                    if (chageFoodInfo != null) {
                        // A replaced dish still in state 0 is deleted outright; in any other state
                        // it is kept and marked with state 3, and the new dish is saved either
                        // way.
                        if (chageFoodInfo.get_state() == 0) {
                            chageFoodInfo.deleteById(this, chageFoodInfo.get_id());
                            foodInfo.save(this);
                            orderResutl(true);
                        } else {
                            FoodInfo.changeState(this, chageFoodInfo.get_id(), 3);
                            foodInfo.save(this);
                            orderResutl(true);
                        }
                        Log.v("json", "=====Main===换菜========" + result);
                    } else {
                       foodInfo.save(this);
                        orderResutl(true);
                    }
                } else {
                    Log.v("json", "========info 空========");
                    orderResutl(false);
                }
            } else {
            	
                mHandler.sendEmptyMessage(MSGNOSEAT);
                Log.v("json", "========seatNo 空========");
            }

        } catch (Exception e) {
            Log.v("json", " Exception 点餐异常  "+e.toString());
            orderResutl(false);
        }
    }

    /**
     * Only posts the result code, so the success or failure handling runs on the UI thread.
     */
    private void orderResutl(boolean result) {
        if (result) {
            mHandler.sendEmptyMessage(MSGORDERSUC);
        } else {
            mHandler.sendEmptyMessage(MSGORDERFAIL);
        }
    }

    /**
     * One-button, non-cancelable notice; the only way out is the confirm button.
     */
    private void orderNotice(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setCancelable(false).setIcon(R.drawable.icon).setTitle(
                this.getShowInfo(R.string.strDelTitle)).setPositiveButton(this.getShowInfo(R.string.strAffirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The look-at-order button opens the pending-order screen with request code 5. The restart
     * button zeroes the badge and deletes every dish stored for the seat in use.
     */
    private void orderHaveDataNotice(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setCancelable(false).setIcon(R.drawable.icon).setTitle(
                this.getShowInfo(R.string.strDelTitle)).setNegativeButton(this.getShowInfo(R.string.lookMyOrder),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.this.widgetChecked(5);
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, NotOrderActivity.class);
                        MainActivity.this.startActivityForResult(intent, 5);
                    }
                }).setPositiveButton(this.getShowInfo(R.string.againStartOrder), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                foodCount = 0;
                if (txtDishesCount != null) {
                    txtDishesCount.setText(Utils.OrderCountFormatDouble(foodCount));
                }
                MainActivity.this.setShareValues("dishCount", foodCount);
                FoodInfo.deleteBySeatId(MainActivity.this, MainActivity.this.getShareString("useSeatNo"));
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tasks of the load chain, kept so onPause and the handler can cancel a running one.
     */
    private LoadBottomDirectoryInfo loadBottomDir;
    private LoadHotelInfo loadHotel;
    private LoadTaste loadTaste;
    private LoadPrice loadPrice;
    private LoadOtherStringInfo loadOtherSI;

    // 加载底部目录
    private class LoadBottomDirectoryInfo extends AsyncTask<String, Void, ArrayList<BottomDirectoryInfo>> {

        /**
         * Parses the directory XML given as the only argument, off the main thread.
         */
        @Override
        protected ArrayList<BottomDirectoryInfo> doInBackground(String... params) {
            BottomDirectoryFeedParser parser = new BottomDirectoryFeedParser(MainActivity.this, params[0]);
            return parser.parser();
        }

        @Override
        protected void onPostExecute(ArrayList<BottomDirectoryInfo> result) {
            // The directory is shown only when the first entry has both a name and a URL.
            if (result != null && result.size() > 0 && result.get(0).getName() != null && result.get(0).getUrl() != null) {
                showBottomDirectory(result);
            }
            // Runs even when nothing was shown, so the launch intent is always consumed; the
            // clicks it tries then find no layouts.
            FromActionSkip();// 载入底部目录后处理跳转
            super.onPostExecute(result);
        }
    }

    /**
     * Resolves a theme drawable off the main thread. params[0] is the view id and params[1] the
     * resource key; message 15 applies the result on the UI thread.
     */
    private class LoadDrawableAsyn extends AsyncTask<Integer, Void, Void>
    { 	  
		@Override
		protected Void doInBackground(Integer... params) {
			loadNumber++;
			Message msg = new Message();
			msg.what = 15;
			msg.arg1 = params[0];
			msg.obj = MainActivity.this.resourceMap(params[1]);
			MainActivity.this.mHandler.sendMessage(msg);
			return null;
		}
	  @Override    
	  protected void onPostExecute(Void result) {    
	      super.onPostExecute(result);    
	  }    
	  @Override    
	  protected void onProgressUpdate(Void... values) {    
	      super.onProgressUpdate(values);    
	  }    
	    
 }    

    private class LoadHotelInfo extends AsyncTask<String, Void, HotelInfo> {
        @Override
        protected HotelInfo doInBackground(String... params) {
            HotelFeedParser parser = new HotelFeedParser(MainActivity.this, params[0]);
            // A null result is passed on to showHotel, which then shows the welcome text.
            return parser.parserXml();
        }

        @Override
        protected void onPostExecute(HotelInfo result) {
            showHotel(result);
            super.onPostExecute(result);
        }
    }

    private class LoadTaste extends AsyncTask<String, Void, ArrayList<TasteInfo>> {

        @Override
        protected ArrayList<TasteInfo> doInBackground(String... params) {
            TasteFeedParser parser = new TasteFeedParser(MainActivity.this, params[0]);
            return parser.parser();
        }

        @Override
        protected void onPostExecute(ArrayList<TasteInfo> result) {
            if (result != null && result.size() > 0) {
                // The list is filled only when the parse returns entries, but the chain moves on
                // to the price step either way.
                tasteAdapter.setList(result, getShareString("shopId"));
                lvTaste.setAdapter(tasteAdapter);
                tasteAdapter.notifyDataSetChanged();
            }
            // 载入口味后再载入价格
            mHandler.sendEmptyMessage(MSGLOADPARIE);
            super.onPostExecute(result);
        }
    }

    private class LoadPrice extends AsyncTask<String, Void, ArrayList<PriceInfo>> {

        @Override
        protected ArrayList<PriceInfo> doInBackground(String... params) {
            PriceFeedParser parser = new PriceFeedParser(MainActivity.this, params[0]);
            return parser.parser();
        }

        @Override
        protected void onPostExecute(ArrayList<PriceInfo> result) {
            // The next step is posted before the list is filled; both happen on the UI thread, so
            // the list is set before that message is handled.
            mHandler.sendEmptyMessage(MSGLOADOTHERSTRINGINFO);
            if (result != null && result.size() > 0) {
                priceAdapter.setList(result, getShareString("shopId"));
                lvPrice.setAdapter(priceAdapter);
                priceAdapter.notifyDataSetChanged();
            }
           
            super.onPostExecute(result);
        }
    }

    private class LoadOtherStringInfo extends AsyncTask<Void, Void, HashMap<String, OtherStringInfo>> {

        @Override
        protected HashMap<String, OtherStringInfo> doInBackground(Void... params) {
            String fileName = "/data/data/(-)/themepack/";
            fileName = fileName.replace("(-)", MainActivity.this.getPackageName());
            String skinPath = MainActivity.this.getShareString("skinName");
            // The skin name is appended directly, so it has to carry its own trailing separator:
            // "blue/" gives ".../themepack/blue/res.zip".
            fileName = fileName + skinPath + "res.zip";
            return new OtherStringInfoFeedParser(MainActivity.this, fileName).parser();
        }

        @Override
        protected void onPostExecute(HashMap<String, OtherStringInfo> result) {
            if (result != null) {
                app.otherStringInfoList = result;
                tasteOtherInfo = app.otherStringInfoList.get("layPopTaste");
        		priceOtherInfo = app.otherStringInfoList.get("layPopPrice");
        		orderSCoordInfo= app.otherStringInfoList.get("orderSCoordInfo");
            }
            // Moves the chain on even when the parse returned null; the theme fields then keep
            // their previous values.
            MainActivity.this.mHandler.sendEmptyMessage(COMMITLOGINGINFO);
            super.onPostExecute(result);
        }
    }

    /**
     * 更新部分控件的文字和其底图 widgetChecked
     * 
     * @param flag
     */
    public void widgetChecked(int flag) {
        // Zeroing the gate makes widgetUnChecked restore every normal background before the new
        // highlight is set.
        checkId = 0;
        widgetUnChecked();
        if (flag == 33) {
            if (btnByTaste != null) {
                if (orderTasteInfo != null) {
                    btnByTaste.setBackgroundDrawable(setViewDrawable(orderTasteInfo.getId() + 70, orderTasteInfo
                            .getDownBackGroundPInfo()));
                } else {
                    btnByTaste.setBackgroundDrawable(resourceMap(R.string.tByTasteDown));
                }
            }

        } else if (flag == 44) {
            if (btnByPrice != null) {
                if (orderPriceInfo != null) {
                    btnByPrice
                            .setBackgroundDrawable(setViewDrawable(orderPriceInfo.getId() + 70, orderPriceInfo.getDownBackGroundPInfo()));
                } else {
                    btnByPrice.setBackgroundDrawable(resourceMap(R.string.tByPriceDown));
                }
            }

        } else if (flag == 5) {
            if (layMyMenu != null) {
                if (orderMyMenuInfo != null) {
                    layMyMenu
                            .setBackgroundDrawable(setViewDrawable(orderMyMenuInfo.getId() + 70, orderMyMenuInfo.getDownBackGroundPInfo()));
                } else {
                    layMyMenu.setBackgroundDrawable(resourceMap(R.string.tmyMenuDown));
                }
            }
        } else if (flag == 10) {

            if (btnSearchFoodInfo != null) {
                if (orderSearchFoodInfo != null) {
                    btnSearchFoodInfo.setBackgroundDrawable(setViewDrawable(orderSearchFoodInfo.getId() + 70, orderSearchFoodInfo
                            .getDownBackGroundPInfo()));
                } else {
                    btnSearchFoodInfo.setBackgroundDrawable(resourceMap(R.string.tBySearchDown));
                }
            }
        } else if (flag == 11) {
            if (btnStartOrder != null && orderStartOrder != null) {
                btnStartOrder.setBackgroundDrawable(setViewDrawable(orderStartOrder.getId() + 70, orderStartOrder.getDownBackGroundPInfo()));
            }
        } else if (flag == 12) {
            if (btnSelectBill != null && orderSelectBill != null) {
                btnSelectBill.setBackgroundDrawable(setViewDrawable(orderSelectBill.getId() + 70, orderSelectBill.getDownBackGroundPInfo()));
            }
        } else {
            if (bottomLayMap != null) {
                Iterator<Map.Entry<Integer, AbsoluteLayout>> iter = bottomLayMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, AbsoluteLayout> entry = iter.next();
                    // The map key is an Integer, so == against the int flag unboxes it and
                    // compares values.
                    if (entry.getKey() == flag) {
                        AbsoluteLayout bottomLayout = entry.getValue();
                        ArrayList<OrderStringInfo> orderStringInfos = Utils
                                .getOrderStringInfoListFromId(app.orderStringInfoList, bottomLayout.getId());

                        OrderStringInfo orderStringInfo = null;
                        OrderStringInfo EorderStringInfo = null;
                        for (OrderStringInfo stringInfo : orderStringInfos) {
                            if (stringInfo.getName().length() > 0) {
                                orderStringInfo = stringInfo;
                            } else if (stringInfo.geteName().length() > 0) {
                                EorderStringInfo = stringInfo;
                            }
                        }
                        // Child text ids are the serial number plus 100 for the main name and plus
                        // 200 for the second name, as set in showBottomDirectory.
                        TextView tvName = (TextView) bottomLayout.findViewById(entry.getKey() + 100);
                        tvName.setTextColor(Color.parseColor(orderStringInfo.getDownFontColor()));
                        TextView tvOtherName = (TextView) bottomLayout.findViewById(entry.getKey() + 200);
                        tvOtherName.setTextColor(Color.parseColor(EorderStringInfo.getDownFontColor()));
                        bottomLayout
                                .setBackgroundDrawable(setViewDrawable(orderStringInfo.getId() + 70, orderStringInfo.getDownBackGroundPInfo()));

                    }
                }
            }

        }

        showPopView(-1);

    }

    /**
     * Restores every widget and directory entry to its normal colors and background, but only once
     * per reset of checkId to 0. Per entry, the one with a non-empty name is the main text and the
     * one with a non-empty eName the second text.
     */
    private void widgetUnChecked() {

        if (checkId == 0) {

            if (btnByTaste != null) {
                if (orderTasteInfo != null) {
                    btnByTaste.setBackgroundDrawable(setViewDrawable(orderTasteInfo.getId() + 30, orderTasteInfo
                            .getNormalBackGroundPInfo()));
                } else {
                    btnByTaste.setBackgroundDrawable(resourceMap(R.string.tByTaste));
                }
            }
            if (btnByPrice != null) {
                if (orderPriceInfo != null) {
                    btnByPrice.setBackgroundDrawable(setViewDrawable(orderPriceInfo.getId() + 30, orderPriceInfo
                            .getNormalBackGroundPInfo()));
                } else {
                    btnByPrice.setBackgroundDrawable(resourceMap(R.string.tByPrice));
                }
            }
            if (layMyMenu != null) {
                if (orderMyMenuInfo != null) {
                    layMyMenu.setBackgroundDrawable(setViewDrawable(orderMyMenuInfo.getId() + 30, orderMyMenuInfo
                            .getNormalBackGroundPInfo()));
                } else {
                    layMyMenu.setBackgroundDrawable(resourceMap(R.string.tmyMenu));
                }
            }

            if (btnSearchFoodInfo != null) {
                if (orderSearchFoodInfo != null) {
                    btnSearchFoodInfo.setBackgroundDrawable(setViewDrawable(orderSearchFoodInfo.getId() + 30, orderSearchFoodInfo
                            .getNormalBackGroundPInfo()));
                } else {
                    btnSearchFoodInfo.setBackgroundDrawable(resourceMap(R.string.tBySearch));
                }
            }

            if (btnStartOrder != null && orderStartOrder != null) {
                btnStartOrder.setBackgroundDrawable(setViewDrawable(orderStartOrder.getId() + 30, orderStartOrder
                        .getNormalBackGroundPInfo()));
            }
            if (btnSelectBill != null && orderSelectBill != null) {
                btnSelectBill
                        .setBackgroundDrawable(setViewDrawable(orderSelectBill.getId() + 30, orderSelectBill.getNormalBackGroundPInfo()));
            }

            if (bottomLayMap != null) {
                Iterator<Map.Entry<Integer, AbsoluteLayout>> iter = bottomLayMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, AbsoluteLayout> entry = iter.next();
                    AbsoluteLayout bottomLayout = entry.getValue();
                    ArrayList<OrderStringInfo> orderStringInfos = Utils
                            .getOrderStringInfoListFromId(app.orderStringInfoList, bottomLayout.getId());

                    OrderStringInfo orderStringInfo = null;
                    OrderStringInfo EorderStringInfo = null;
                    for (OrderStringInfo stringInfo : orderStringInfos) {
                        if (stringInfo.getName().length() > 0) {
                            orderStringInfo = stringInfo;
                        } else if (stringInfo.geteName().length() > 0) {
                            EorderStringInfo = stringInfo;
                        }
                    }
                    TextView tvName = (TextView) bottomLayout.findViewById(entry.getKey() + 100);
                    tvName.setTextColor(Color.parseColor(orderStringInfo.getNormalFontColor()));
                    TextView tvOtherName = (TextView) bottomLayout.findViewById(entry.getKey() + 200);
                    tvOtherName.setTextColor(Color.parseColor(EorderStringInfo.getNormalFontColor()));

                    bottomLayout.setBackgroundDrawable(setViewDrawable(bottomLayout.getId() + 30, orderStringInfo
                            .getNormalBackGroundPInfo()));
                }
            }

        }
        // Closes the gate; further calls do nothing until widgetChecked or onPostResume sets
        // checkId back to 0.
        checkId = -1;
    }

    /**
     * 显示口味，价格排序
     * 
     * @param flag
     */
    private void showPopView(int flag) {
        if (layPopPrice != null && layPopTaste != null) {
            layPopTaste.setVisibility(View.GONE);
            layPopPrice.setVisibility(View.GONE);
            if (flag == 1) {
                layPopTaste.setVisibility(View.VISIBLE);
                if (orderPopTasteInfo != null) {
                    layPopTaste.setBackgroundDrawable(setViewDrawable(orderPopTasteInfo.getId() + 70, orderPopTasteInfo
                            .getDownBackGroundPInfo()));
                } else {
                    layPopTaste.setBackgroundDrawable(resourceMap(R.string.tpopViewLaybg));
                }
                
            } else if (flag == 2) {
                layPopPrice.setVisibility(View.VISIBLE);
                if (orderPopPriceInfo != null) {
                    layPopPrice.setBackgroundDrawable(setViewDrawable(orderPopPriceInfo.getId() + 70, orderPopPriceInfo
                            .getDownBackGroundPInfo()));
                } else {
                    layPopPrice.setBackgroundDrawable(resourceMap(R.string.tpopViewLaybg));
                }
            }
        }

    }

    /**
     * 显示底部目录
     * 
     * @param result
     */
    @SuppressLint("UseSparseArrays")
    private void showBottomDirectory(ArrayList<BottomDirectoryInfo> result) {
        if (result != null) {
            bottomLayMap = new HashMap<Integer, AbsoluteLayout>();
            bottomDrawableMap = new HashMap<Integer, Drawable>();
            for (final BottomDirectoryInfo info : result) {
                final ArrayList<OrderStringInfo> orderStringInfos = Utils.getOrderStringInfoListFromId(app.orderStringInfoList, info
                        .getSerialNumber());
                OrderStringInfo orderStringInfo = null;
                OrderStringInfo EorderStringInfo = null;
                // One entry without layout entries ends the whole method, so the following entries
                // are not shown either.
                if (orderStringInfos == null) {
                    return;
                }

                for (OrderStringInfo stringInfo : orderStringInfos) {
                    if (stringInfo.getName().length() > 0) {
                        orderStringInfo = stringInfo;
                    } else if (stringInfo.geteName().length() > 0) {
                        EorderStringInfo = stringInfo;
                    }
                }

                final AbsoluteLayout layout = new AbsoluteLayout(this);
                // The layout's view id is the serial number, which widgetChecked, FromActionSkip
                // and the duplicate check below use to find it.
                layout.setId(info.getSerialNumber());
                AbsoluteLayout.LayoutParams mLayoutParams = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        orderStringInfo.getX(), orderStringInfo.getY());
                bottomLayMap.put(info.getSerialNumber(), layout);
                
                
                TextView tvName = new TextView(this);
                tvName.setId(info.getSerialNumber() + 100);

                TextView tvOtherName = new TextView(this);
                tvOtherName.setId(info.getSerialNumber() + 200);
               
               
                // The main text is sized and placed by its own entry, the second text by the eName
                // entry.
                AbsoluteLayout.LayoutParams itemLayoutParams = new AbsoluteLayout.LayoutParams(orderStringInfo.getWidth(), orderStringInfo
                        .getHeight(), orderStringInfo.getMarginLeft(), orderStringInfo.getMarginTop());
                AbsoluteLayout.LayoutParams itemELayoutParams = new AbsoluteLayout.LayoutParams(EorderStringInfo.getWidth(),
                        EorderStringInfo.getHeight(), EorderStringInfo.getMarginLeft(), EorderStringInfo.getMarginTop());
                tvName.setLayoutParams(itemLayoutParams);
                tvOtherName.setLayoutParams(itemELayoutParams);
                tvName.setGravity(Gravity.CENTER_HORIZONTAL);
                tvOtherName.setGravity(Gravity.CENTER_HORIZONTAL);

                tvName.setText(info.getName());
                tvOtherName.setText(EorderStringInfo.geteName());

                layout.addView(tvName, itemLayoutParams);// 添加文字
                 layout.addView(tvOtherName, itemELayoutParams);// 添加文字
                tvName.setTextColor(Color.parseColor(orderStringInfo.getNormalFontColor()));
                tvOtherName.setTextColor(Color.parseColor(EorderStringInfo.getNormalFontColor()));
                
                tvName.setTextSize(orderStringInfo.getFontSize());
                tvOtherName.setTextSize(EorderStringInfo.getFontSize());
               
                tvName.setPadding(orderStringInfo.getPaddingLeft(), orderStringInfo.getPaddingTop(), orderStringInfo.getPaddingRight(),
                        orderStringInfo.getPaddingBottom());
                tvOtherName.setPadding(EorderStringInfo.getPaddingLeft(), EorderStringInfo.getPaddingTop(),
                        EorderStringInfo.getPaddingRight(), EorderStringInfo.getPaddingBottom());
                tvOtherName.setVisibility(EorderStringInfo.getIsVisibility());
                tvName.setSingleLine(true);
                tvOtherName.setSingleLine(true);
                tvName.setEllipsize(TextUtils.TruncateAt.END);
                tvOtherName.setEllipsize(TextUtils.TruncateAt.END);
                
                // 添加背景
                layout.setBackgroundDrawable(setViewDrawable(orderStringInfo.getId() + 30, orderStringInfo.getNormalBackGroundPInfo()));
               
                // A click resets the idle counter, highlights this entry, plays the slide sound
                // and loads its page from the Resource folder.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        index = 0;
                        String url = "file:///data/data/(-)/black/Resource/".replace("(-)", getPackageName());
                        url = url + info.getUrl();
                        MainActivity.this.widgetChecked(v.getId());
                        PlaySound(2);
                        loadWeb(url);
                    }
                });
                // 如果order_absoluteLayout 中有内容 此时显示重复
                if (order_absoluteLayout.findViewById(info.getSerialNumber()) == null) {
                    order_absoluteLayout.addView(layout, mLayoutParams);// 添加底部目录

                }

            }
        }
    }

    /**
     * A non-empty hotel name is shown with its size and optional color. Otherwise the welcome text
     * is shown, and when no hotel data was parsed the name is not clickable. Either way the chain
     * continues with the taste load.
     */
    private void showHotel(HotelInfo info) {
        if (info != null) {
            hotelInfo = info;
            if (info.getHotelName() != null && !info.getHotelName().equals("")) {
                txtHotelName.setText(info.getHotelName());
                txtHotelName.setTextSize(info.getHotelSize());
                if (info.getHotelColor() != null) {
                    txtHotelName.setTextColor(Color.parseColor(info.getHotelColor()));
                }
            } else {
                this.setViewTypeFace(txtHotelName,R.string.welStr);
            }
        } else {//获取不到酒店信息设置为不可点击
        	 this.setViewTypeFace(txtHotelName,R.string.welStr);
             txtHotelName.setEnabled(false); 
        }
        
        mHandler.sendEmptyMessage(MSGLOADTASTE); // 加载口味

    }

    /**
     * Hotel description dialog opened from the hotel name. Tapping its title bar or close icon
     * dismisses it and resumes the idle countdown.
     */
    private class HotelDialog extends Dialog implements View.OnClickListener {
        public HotelDialog(Context context) {
            super(context, R.style.dialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.hotelintrodialog);

            TextView tvHotelInfoTitle = (TextView) findViewById(R.id.tvHotelInfoTitle);
            setViewTypeFace(tvHotelInfoTitle, R.string.hotelInfoTitle);

            TextView txtHotelDesc = (TextView) findViewById(R.id.txtHotelDesc);
            // A missing or empty description shows the no-information text.
            if (hotelInfo != null && hotelInfo.getDescMsg() != null && !hotelInfo.getDescMsg().equals("")) {
                txtHotelDesc.setText(hotelInfo.getDescMsg());
            } else {
                txtHotelDesc.setText(getShowInfo(R.string.noAboutHotel));
            }

            if (app.otherStringInfoList != null) {
                if (app.otherStringInfoList.get("txtHotelDesc") != null) {
                    OtherStringInfo otherInfo = app.otherStringInfoList.get("txtHotelDesc");
                    txtHotelDesc.setTextColor(Color.parseColor(otherInfo.getFontColor()));
                    txtHotelDesc.setTextSize(otherInfo.getFontSize());
                }
            }

            // 装修
            RelativeLayout layTitle = (RelativeLayout) findViewById(R.id.layTitle);
            layTitle.setBackgroundDrawable(resourceMap(R.string.cTitlebg));
            LinearLayout layBody = (LinearLayout) findViewById(R.id.layBody);
            layBody.setBackgroundDrawable(resourceMap(R.string.cBodybg));

            ImageView ivHotelClose = (ImageView) findViewById(R.id.ivHotelClose);
            ivHotelClose.setBackgroundDrawable(resourceMap(R.string.cDialogClose));
            ivHotelClose.setOnClickListener(this);

            layTitle.setOnClickListener(this);

        }

        /**
         * Restores the idle countdown and the hotel-name click that onClick case 3010 turned off.
         */
        @Override
        public void onClick(View v) {
            index = 0;
            showtime = true;
            txtHotelName.setEnabled(true);
            dismiss();
        }
    }

    /**
     * Sends the nine-argument CheckCustomer request off the main thread and passes the reply,
     * possibly null, to LoginResult.
     */
    class LoginAsy extends AsyncTask<String, Void, UserLoginInfo> {

        @Override
        protected UserLoginInfo doInBackground(String... params) {
            // Kept in a field so LoginResult can show its connection message when the reply is
            // null.
            messageUtil = new SendMessageUtil();
            return messageUtil.CheckCustomer(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7],
                    params[8]);
        }

        @Override
        protected void onPostExecute(UserLoginInfo result) {
            super.onPostExecute(result);
            LoginResult(result);
        }
    }

    /**
     * Uploads the crash log named by params[5], chunk by chunk, with params[0] to params[4] as
     * device, software and merchant details, then deletes the file once every chunk went up.
     */
    private class ErrorInfoToNetWork extends AsyncTask<String, Void, Boolean> {
        String filePath = null;

        @Override
        protected Boolean doInBackground(String... params) {

            File file = new File(params[5]);
            boolean resutl = true;
            if (file.exists()) {
                filePath = params[5];
                try {
                    ArrayList<String> arrayList = sendErrorInfo(file);
                    for (String logChunk : arrayList) {
                        // &= makes one failed chunk mark the whole upload failed, while the
                        // remaining chunks are still sent.
                        resutl &= new AdvUtils().CrashLog(params[0], params[1], params[2], params[3], params[4], logChunk);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    resutl = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    resutl = false;
                }

            }

            return resutl;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A missing log file also returns true, but filePath stays null, so nothing is
            // deleted.
            if (result && filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            Log.v("yangsl", "---ErrorInfoToNetWork------" + result);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }
    }

    /**
     * One-button notice shown when free memory is below SYSTEMMEMONY.
     */
    private void SystemMemorySmallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getShowInfo(R.string.badmoneyLack)).setCancelable(false).setIcon(R.drawable.icon).setTitle(
                this.getShowInfo(R.string.baddialogTitle)).setNegativeButton(this.getShowInfo(R.string.badstrAffirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true when all three dialog fields are filled, not when they are empty. It checks
     * merchant code, then user name, then password, and toasts the hint for the first empty one.
     */
    private boolean isEmpty() {
        shopCode = etxtMerchantCode.getText().toString().trim();
        userName = etxtUserName.getText().toString().trim();
        userPwd = etxtUserPwd.getText().toString().trim();
        if (shopCode.equals("")) {
            setToast(R.string.merCodeHint);
            return false;
        } else {
            if (userName.equals("")) {
                setToast(R.string.userNameHint);
                return false;
            } else {
                if (userPwd.equals("")) {
                    setToast(R.string.opPwdHint);
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Handles the CheckCustomer reply. A "1" result either retries or moves to the update
     * decision; error levels 15 to 17 show the server message; a null reply shows the connection
     * message.
     */
    private void LoginResult(UserLoginInfo result) {

        if (result != null) {
            if (result.getResult() != null && result.getResult().equals("1")) {

                // Flag 1 with no data list triggers a full reload: the version is reset to "0",
                // the request is sent again, and cached config and all food, seat and result rows
                // are deleted. Counts 0, 1 and 2 pass the check, so at most three retries run.
                if (result.getFlag() == 1 && result.getDataList() == null && officialFailCount <= 2) {
                    officialFailCount++;
                    // 至少检测官方是否数据是否更新3次
                    // 为下次检测设置新的配置信息
                    Utils.setUserLoginInfo(result);
                    saveUserLoginInfo();
                    this.setShareValues("style", result.getStyle());// 保存最新skin
                    this.setShareValues("datePackageVersion", "0");// 将所有数据都查询出来
                    loginInfo = new LoginAsy();
                    loginInfo.execute(this.getShareString("merchantCode"), this.getShareString("loginName"), this
                            .getShareString("loginPwd"), this.getShareString("deviceId"), this.getShareInt("screenWidth") + "_"
                            + this.getShareInt("screenHeight"), this.getShareString("sdkNumber"), this.getShareString("density"),
                            this.getShareString("datePackageVersion"), "CheckCustomer");
                    clearCfgData();// 清除配置信息，可下载新数据
                    // 清除数据库中已存在的，加载的信息
                    FoodInfo.deleteAllFood(this);
                    EatResultDetialInfo.deleteAllFood(this);
                    SeatInfo.deleteAllFood(this);
                    SeatResultInfo.deleteAllFood(this);

                } else {
                    // Without an external storage path nothing is stored and the user is asked to
                    // close the USB connection.
                    if (Utils.getExternalStoragePath() != null) {
                        Utils.setUserLoginInfo(result);
                        saveUserLoginInfo();
                        this.setShareValues("style", result.getStyle());
                        // A data package on the SD card takes priority: a record with data offers
                        // a local install, and one missing or empty is deleted and reported as
                        // failed.
                        if (Utils.SDFileExist(this)) {
                            String display = this.getShareInt("screenWidth") + "_" + this.getShareInt("screenHeight");
                            String density = this.getShareString("density");
                            String sdkNumber = this.getShareString("sdkNumber");
                            UpdateRecordInfo sdUpdateInfo = Utils.getSDZipPath(this, display, density, sdkNumber);
                            if (sdUpdateInfo != null) {
                                if (sdUpdateInfo.getDataList() != null && sdUpdateInfo.getDataList().size() > 0) {
                                    UpdateSuccessAlert(2, sdUpdateInfo);
                                } else {
                                    Utils.deleteSDZipData(this);
                                    UpdateFailAlert(result);
                                }
                            } else {
                                Utils.deleteSDZipData(this);
                                UpdateFailAlert(result);
                            }

                        } else {
                            Utils.deleteSDZipData(this);

                            // Without a local package, an update is offered when the server names
                            // a different skin or sends a data list; otherwise the checking dialog
                            // is simply closed.
                            if ((result.getSkinName() != null && !result.getSkinName().equals(this.getShareString("skinName")))
                                    || result.getDataList() != null)/* 有新的 */{
                                UpdateSuccessAlert(1, result);
                            } else {
                                if (checkingDialog != null && checkingDialog.isShowing()) {
                                    checkingDialog.dismiss();
                                }
                            }
                        }
                    } else {
                        PromptDialog.Notice(this, getPromptInfo(R.string.dialogTitle), getPromptInfo(R.string.closeUSBConnect),
                                getPromptInfo(R.string.strAffirm));
                    }

                }
           
                
            } else {
                if (result.getErrorLevel() == 15) {
                    Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_LONG).show();
                } else if (result.getErrorLevel() == 16) {
                    Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_LONG).show();
                } else if (result.getErrorLevel() == 17) {
                    // Level 17 opens the credential dialog so the user can retry with other
                    // details.
                    checkingDialog = new CheckingDialog(this);
                    checkingDialog.show();
                    Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_LONG).show();

                }
            }
        } else {
            if (messageUtil != null) {
                setToast(messageUtil.getConnMsg());
            }
        }

    }

    /**
     * Reports a failed local update after remembering the current skin name under beforeSkinName.
     */
    private void UpdateFailAlert(final UserLoginInfo result) {

        if (checkingDialog != null && checkingDialog.isShowing()) {
            checkingDialog.dismiss();
        }

        this.setShareValues("beforeSkinName", this.getShareString("skinName"));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button, labelled cancel, closes this screen. The negative button, labelled
        // commit, starts the server download only when new data exists; otherwise the dialog just
        // closes.
        builder.setMessage(this.getPromptInfo(R.string.localupdateFail)).setCancelable(false).setIcon(R.drawable.icon).setTitle(
                this.getPromptInfo(R.string.dialogTitle)).setPositiveButton(this.getPromptInfo(R.string.strCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(this.getPromptInfo(R.string.commit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if ((result.getSkinName() != null && !result.getSkinName().equals(MainActivity.this.getShareString("skinName")))
                        || result.getDataList() != null)/* 有新的 */{
                    Intent intent = new Intent(MainActivity.this, CorrectingDownLoadActvity.class);
                    intent.putExtra("FromToCC", 3);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    MainActivity.this.finish();

                }
            }
        });

        builder.create().show();
    }

    /**
     * Credential dialog opened by error level 17; the update paths close it when they finish.
     */
    private CheckingDialog checkingDialog = null;

    // 更新提示框 type
    private void UpdateSuccessAlert(final int type, final Object updateInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getShowInfo(R.string.badserverwhetherImmediatelyUpdate)).setCancelable(false).setIcon(R.drawable.icon)
                .setTitle(R.string.badserverdialogTitle).setPositiveButton(R.string.badserverAfterManage,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.badserverAffirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel(); 
                if (type == 1) {
                    Intent intent = new Intent(MainActivity.this, CorrectingDownLoadActvity.class);
                    intent.putExtra("FromToCC", 3);
                    MainActivity.this.startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    MainActivity.this.finish();
                } else if (type == 2) {
                    UpdateRecordInfo sdUpdateInfo = (UpdateRecordInfo) updateInfo;
                    MainActivity.this.setShareValues("style", sdUpdateInfo.getStyle());// 保存最新skin
                    if(sdUpdateInfo.getConfigurationXMLType() != null && !sdUpdateInfo.getConfigurationXMLType().equals("")){
				        MainActivity.this.setShareValues("configurationXMLType",sdUpdateInfo.getConfigurationXMLType());
				    }
                    Utils.setSdUserLoginInfo(sdUpdateInfo);
                    Intent intent = new Intent(MainActivity.this, CorrectingAssetsDownLoadActvity.class);
                    intent.putExtra("FromToCC", 3);
                    MainActivity.this.startActivity(intent);
                    if (checkingDialog != null && checkingDialog.isShowing()) {
                        checkingDialog.dismiss();
                    }
                    MainActivity.this.finish();
                }
            }
        });

        builder.create().show();
    }

    /**
     * Credential dialog that fills the activity's three EditText fields; isEmpty reads them, so it
     * must have been created before a submit.
     */
    private class CheckingDialog extends Dialog implements View.OnClickListener {
        public CheckingDialog(Context context) {
            super(context, R.style.dialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.user_checking_dialog);
            etxtMerchantCode = (EditText) findViewById(R.id.etxtCheckingOperatorMerCode);
            etxtUserName = (EditText) findViewById(R.id.etxtCheckingOperatorName);
            etxtUserPwd = (EditText) findViewById(R.id.etxtCheckingOperatorPwd);
            // Saved merchant code and login name are prefilled; fixed defaults are used when none
            // are saved.
            if (MainActivity.this.getShareString("merchantCode").length() > 0) {
                etxtMerchantCode.setText(MainActivity.this.getShareString("merchantCode"));
            } else {
                etxtMerchantCode.setText("d208");
            }

            if (MainActivity.this.getShareString("loginName").length() > 0) {
                etxtUserName.setText(MainActivity.this.getShareString("loginName"));
            } else {
                etxtUserName.setText("admin");
            }

            Button cancel = (Button) this.findViewById(R.id.btnCheckingCancel);
            Button commit = (Button) this.findViewById(R.id.btnCheckingSubmit);
            cancel.setOnClickListener(this);
            commit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCheckingCancel:
                    dismiss();
                    break;
                case R.id.btnCheckingSubmit:
                    // Login is only attempted with at least SYSTEMMEMONY of free memory.
                    if (Utils.getAvailMemory(MainActivity.this) >= SYSTEMMEMONY) {
                        if (isEmpty()) {
                            MainActivity.this.setShareValues("merchantCode", shopCode);
                            MainActivity.this.setShareValues("loginName", userName);
                            // The password is stored as the Utils.getMD5 digest of its bytes, and
                            // that stored value is what the request sends.
                            MainActivity.this.setShareValues("loginPwd", Utils.getMD5(userPwd.getBytes()));
                            HttpUtitls.setService(MainActivity.this.getShareString("serverIp"), MainActivity.this
                                    .getShareString("serverPort"));

                            loginInfo = new LoginAsy();
                            loginInfo.execute(MainActivity.this.getShareString("merchantCode"), MainActivity.this
                                    .getShareString("loginName"), MainActivity.this.getShareString("loginPwd"), MainActivity.this
                                    .getShareString("deviceId"), MainActivity.this.getShareInt("screenWidth") + "_"
                                    + MainActivity.this.getShareInt("screenHeight"), MainActivity.this.getShareString("sdkNumber"),
                                    MainActivity.this.getShareString("density"), MainActivity.this.getShareString("datePackageVersion"),
                                    "CheckCustomer");
                        }
                    } else {
                        SystemMemorySmallDialog();// 系统内存不足
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Fades in the success image while moving it 1200 ms from the last touch point to a target. By
     * default the target is 900, -30; with theme data, the orderSCoordInfo entry's id and font
     * size are used as target x and y. FillAfter keeps the last frame on screen.
     */
    private AnimationSet addDishAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_notice_in);
        animationSet.addAnimation(alpha);
        float toX = 900;
        float toY = -30;
        
        if(orderSCoordInfo != null){
        	toX = orderSCoordInfo.getId();
        	toY = orderSCoordInfo.getFontSize();
        }
        
        TranslateAnimation t_translate = new TranslateAnimation(_x, toX, _y, toY);
        animationSet.addAnimation(t_translate);

        animationSet.setDuration(1200);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Same fade, but the move has zero length, so the failure image stays at the touch point for
     * 1000 ms.
     */
    private AnimationSet addDishFaileAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        Animation alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_notice_in);
        animationSet.addAnimation(alpha);
        TranslateAnimation t_translate = new TranslateAnimation(_x, _x, _y, _y);
        animationSet.addAnimation(t_translate);

        animationSet.setDuration(1000);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Returning false here and from the other gesture callbacks leaves the touch to the WebView;
     * the detector still sees later events because onTouch forwards every event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Only horizontal travel over 150 pixels counts. Example: down at x 600 and up at x 400 is
     * 200, which calls swipeleft; the reverse calls swiperight.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            if ((e1.getX() - e2.getX() > 150)) {
                PlaySound(3);
                loadWeb("javascript:swipeleft()");

            }
            if ((e2.getX() - e1.getX() > 150)) {
                PlaySound(3);
                loadWeb("javascript:swiperight()");
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Any touch on the WebView resets the idle counter, hides the pop-ups, restores normal
     * backgrounds and records the raw position for the next add-dish animation before the detector
     * sees the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {// 当点击其他的控件自动消失
        index = 0;
        if (event != null) {
            showPopView(-1);
            widgetUnChecked();
            setTastePriceGone();
            _x = event.getRawX();
            _y = event.getRawY();
        }
        return detector.onTouchEvent(event);
    }

    /**
     * Tasks of the upload step, kept so onPause can cancel them.
     */
    private SendMessageUtil messageUtil = null;
    private ErrorInfoToNetWork errorInfoToNetWork = null;
    private LoginInfoToNetWork csitnw = null;

    /**
     * Sends every stored device record in one request, then uploads the crash log. The log path
     * replaces the placeholder with storage path, slash and package, so "/mnt/sdcard" and package
     * "a.b" give "/mnt/sdcard/a.b.LOG.txt".
     */
    private void CommitDate() {
        ArrayList<AddFirstUInfo> addFirstUInfos = new ArrayList<AddFirstUInfo>();
        addFirstUInfos.addAll(AddFirstUInfo.findAll(this));

        if (addFirstUInfos.size() > 0) {
            csitnw = new LoginInfoToNetWork();
            csitnw.execute(addFirstUInfos);
        }

        String logPath = "(-).LOG.txt".replace("(-)", Utils.getExternalStoragePath() + "/" + getPackageName());
        errorInfoToNetWork = new ErrorInfoToNetWork();
        errorInfoToNetWork.execute(this.getShareString("deviceId"), this.getShareString("softName"), this
                .getShareString("softVersion"), this.getShareString("sdkNumber"), this.getShareString("merchantCode"), logPath);
    }

    /**
     * Uploads a batch of device records and deletes exactly that batch from the database when the
     * server accepts it, so a failed upload leaves them for the next CommitDate.
     */
    private class LoginInfoToNetWork extends AsyncTask<ArrayList<AddFirstUInfo>, Void, Boolean> {
        ArrayList<AddFirstUInfo> addFirstUInfos = null;

        @SuppressWarnings("unchecked")
        @Override
        protected Boolean doInBackground(ArrayList<AddFirstUInfo>... params) {
            addFirstUInfos = params[0];
            return new AdvUtils().AddFirstSInfo(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                for (AddFirstUInfo addFirstUInfo : addFirstUInfos) {
                    addFirstUInfo.deleteById(MainActivity.this, addFirstUInfo.getId());
                }
            }
            Log.v("yangsl", "---------" + result);
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

            super.onProgressUpdate(values);
        }
    }

    /**
     * Joins the file's lines with commas into chunks that close once they reach 3500 characters.
     * Each chunk has the first match of the package name replaced by the app_mark string and its
     * trailing comma dropped. Example: two 2000-character lines make one chunk of 4001 characters,
     * so chunks can exceed 3500.
     */
    private ArrayList<String> sendErrorInfo(File file) throws IOException {
        ArrayList<String> arrayList = new ArrayList<String>();
        FileReader fr = new FileReader(file);
        BufferedReader sbr = new BufferedReader(fr);
        String readLine = "";
        String buffer = "";
        try {
            while ((readLine = sbr.readLine()) != null) {
                buffer = buffer + readLine + ",";
                if (buffer.length() >= 3500) {
                    buffer = buffer.replaceFirst(getPackageName(), this.getResources().getString(R.string.app_mark));
                    arrayList.add(buffer.substring(0, buffer.length() - 1));
                    buffer = "";
                }
            }
        } finally {
            sbr.close();
        }

        // The unfinished tail becomes the last chunk; an empty file gives an empty list.
        if (buffer.length() > 0) {
            buffer = buffer.replaceFirst(getPackageName(), this.getResources().getString(R.string.app_mark));
            arrayList.add(buffer.substring(0, buffer.length() - 1));
        }
        return arrayList;
    }

    /**
     * The positive button, labelled cancel, closes the dialog and resumes the idle countdown from
     * zero. The negative button, labelled confirm, clears the WebView cache folder and closes the
     * screen.
     */
    private void exitAlert() {
        // 提醒框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getShowInfo(R.string.strExit)).setCancelable(false).setIcon(R.drawable.icon).setTitle(
                this.getShowInfo(R.string.app_name)).setPositiveButton(this.getShowInfo(R.string.strCancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showtime = true;
                        index = 0;
                    }
                }).setNegativeButton(this.getShowInfo(R.string.strAffirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearCache();
                MainActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
