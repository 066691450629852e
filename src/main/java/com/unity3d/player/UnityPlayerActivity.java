/*
 * Hosts the Unity player as the activity's whole content view and forwards lifecycle,
 * configuration, focus, key and motion events to it. It also wires in a game center SDK for login,
 * exit and a link to more games, and an ad SDK for banner, native and rewarded video ads. onCreate
 * builds the player, starts login and, except on two fixed calendar days, adds the banner. The
 * other public methods are entry points that either reply to the game through
 * UnityPlayer.UnitySendMessage or start an ad flow. Ad views are stacked over the player with
 * addContentView, and the ad objects held in fields are destroyed in onDestroy.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.unity3d.player.privacyview.PrivacyPolicyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class  UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents{
    /**
     * Sent back as the reply of SetEmail when ShowEmail is true.
     */
    public static final String EmailNum = "1234567890";

    /**
     * Static switches read by SetPolicy, SetMoreGame and SetEmail; when one is false, the matching
     * setter replies "-1" to the game.
     */
    public static boolean ShowPolicy=true;
    public static boolean ShowMoreGame=true;
    public static boolean ShowEmail=true;

    public String TAG = "TAG";
    protected UnityPlayer mUnityPlayer;
     public int guanggaocanshu = 0 ;


    /**
     * Root of the most recent native ad layout; ShowYuansheng's success callback detaches it
     * before inflating a replacement, so only one such layout is attached through this field.
     */
    public RelativeLayout nativeView;
    public boolean FullScreenisTrue;
    /**
     * Set to this in onCreate; used as the Context for inflating and toasts, and to post Runnables
     * to the UI thread.
     */
    public UnityPlayerActivity mActivity;
    private long startTime = 0;
    private LinearLayout adMiniLayout;
    private RelativeLayout mAdContainer;


    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before super.onCreate and setContentView, or the
        // request throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
         mActivity = this;

        // The "unity" extra passes through the updateUnityCommandLineArguments hook and is written
        // back before the player is constructed, so the intent already carries the hook's result
        // at that point.
        String commandLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", commandLine);
        mUnityPlayer = new UnityPlayer(this, this);
        // The player view is the entire content; the banner and native ad views are later added on
        // top of it through addContentView.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
         FullScreenisTrue =true;
         Login();
         // GetTime returns the local date as text; on two fixed days the banner is skipped, and on
         // any other day it is built here, after the player view exists.
         if (GetTime().equals("2022-08-16") || GetTime().equals("2022-08-17")){
                Log.e(TAG, "BtnChaPing: 不弹广告");
         }else{
             ShowBanner();
         }
    }

   /**
    * Starts game center login; on failure it calls itself again with no count or delay, and a
    * success goes on to shiming.
    */
   public void Login(){

        Log.e(TAG, "Login: ");
        GameCenterSDK.getInstance().doLogin(this, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: ");
                shiming();
            }
            @Override
            public void onFailure(String message, int code) {
                Log.e(TAG, "onFailure: " + code);
                Login();
            }
        });

    }

    /**
     * Requests verified-identity info and tries to parse the response as an integer; a non-numeric
     * response is caught and logged, and age stays 0.
     */
    public void shiming() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override public void onSuccess(String response) {

                int age = 0;
                try {
                    age = Integer.parseInt(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(String msg, int responseCode) {
            }
        });
    }

    /**
     * When the player unloads, the task goes to the background instead of the activity finishing.
     */
    public void onUnityPlayerUnloaded()
  {
    moveTaskToBack(true);
  }
    
  public void onUnityPlayerQuitted() {}
  
  protected void onNewIntent(Intent intent)
  {
    // setIntent makes later getIntent calls return the new intent before the player is told about
    // it.
    setIntent(intent);
    mUnityPlayer.newIntent(intent);
  }
    
  /**
   * Hook for subclasses to rewrite the command line taken from the "unity" extra; this version
   * returns it unchanged, including null when the extra is absent.
   */
  protected String updateUnityCommandLineArguments(String cmdLine)
  {
    return cmdLine;
  }
    
  protected void onDestroy()
  {
    // The player is destroyed first, then each ad object; the null checks cover ads that were
    // never requested in this run.
    mUnityPlayer.destroy();
    if (mBannerAd != null) mBannerAd.destroyAd();
    if (mNativeAd != null) mNativeAd.destroyAd();
    if (mRewardVideoAd != null) mRewardVideoAd.destroyAd();
    super.onDestroy();
  }
    
  protected void onStop()
  {
    super.onStop();
     // With resizable windows allowed, pausing waits until the activity stops being visible, so
     // the game keeps running while shown in split screen; otherwise onPause pauses and this
     // returns early.
     if (!MultiWindowSupport.getAllowResizableWindow(this))
     return;
    mUnityPlayer.pause();
  }
    
  protected void onStart()
  {
    super.onStart();
    // Mirrors onStop: resume happens here only when resizable windows are allowed.
    if (!MultiWindowSupport.getAllowResizableWindow(this))
     return;
    mUnityPlayer.resume();
  }
    
  protected void onPause()
  {
    super.onPause();
    // Saves the multi-window state first, because onResume reads it back; pausing here only
    // applies when resizable windows are not allowed.
    MultiWindowSupport.saveMultiWindowMode(this);
    if (MultiWindowSupport.getAllowResizableWindow(this))
    return;
    mUnityPlayer.pause();
  }
    
  protected void onResume()
  {
    super.onResume();
    // Case by case: with resizable windows off, it resumes here, matching onPause; with them on,
    // it resumes here only when a switch into multi-window mode was recorded, and otherwise leaves
    // resuming to onStart.
    if ((MultiWindowSupport.getAllowResizableWindow(this)) && 
        (!MultiWindowSupport.isMultiWindowModeChangedToTrue(this))) {
      return;
    }
    mUnityPlayer.resume();
  }
    
  public void onLowMemory()
  {
    super.onLowMemory();
    mUnityPlayer.lowMemory();
  }
    
  public void onTrimMemory(int level)
  {
    super.onTrimMemory(level);
    // Other trim levels are not passed to the player.
    if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      mUnityPlayer.lowMemory();
    }
  }
    
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    mUnityPlayer.configurationChanged(newConfig);
  }
    
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    mUnityPlayer.windowFocusChanged(hasFocus);
  }
    
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // These events go straight to the player and skip the normal dispatch.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
      return mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }
    
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Every key-up goes to the player, including back and volume, whose key-downs onKeyDown
    // consumes.
    return mUnityPlayer.injectEvent(event);
  }
    
  /**
   * Back shows the game center exit dialog, and ad manager exit runs only when the exit is
   * confirmed. Volume keys change the music volume; other key-downs go to the player.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
      AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
      switch(keyCode) {
          case KeyEvent.KEYCODE_BACK:
              GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
                  @Override
                  public void exitGame() {

                        MobAdManager.getInstance().exit(UnityPlayerActivity.this);
                        finish();
                        // finish alone would leave the process running; System.exit ends it after
                        // the ad SDK exit and finish.
                        System.exit(0);
                  }
              });
              return true;
          case KeyEvent.KEYCODE_VOLUME_DOWN:
              audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                      AudioManager.FLAG_SHOW_UI);
              return true;
          case KeyEvent.KEYCODE_VOLUME_UP:
              audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                      AudioManager.FLAG_SHOW_UI);
              return true;
      }
      // Only keys other than back and the two volume keys reach the player on key-down.
      return mUnityPlayer.injectEvent(event);
  }
    
  public boolean onTouchEvent(MotionEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }

  public boolean onGenericMotionEvent(MotionEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }


    public String GetTime() {
        // Formats today's date as a four-digit year, a two-digit month and a two-digit day joined
        // by hyphens, using the default locale and time zone; callers compare the result with
        // fixed strings, so the pattern must stay as it is.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }


    // 配置客服
    public void SetEmail(String gameObject, String functionName, String message) {
        // Always replies to the given object and method: with EmailNum when ShowEmail is set,
        // otherwise with "-1"; message is ignored.
        Log.e(TAG, "配置客服邮箱");
        if (ShowEmail) {
            UnityPlayer.UnitySendMessage(gameObject, functionName, EmailNum);
        } else {
            UnityPlayer.UnitySendMessage(gameObject, functionName, "-1");
        }
    }
    public void SetPolicy(String gameObject, String functionName, String message) {
        // Replies "-1" only when ShowPolicy is false; when it is true, no message is sent at all.
        Log.e(TAG, "配置隐私政策");
        if (!ShowPolicy) {
            // 关闭隐私政策
            UnityPlayer.UnitySendMessage(gameObject, functionName, "-1");

        }
    }



    //配置更多精彩
    public void SetMoreGame(String gameObject, String functionName, String message) {
        // Same rule as SetPolicy, driven by ShowMoreGame.
        Log.e(TAG, "配置更多精彩");
        if (!ShowMoreGame) {
           UnityPlayer.UnitySendMessage(gameObject, functionName, "-1");
        }
    }



    //检测渠道
    public void Version() {
        Log.e(TAG, "Qudao: ");
        // Answers with an empty string to a fixed object and method, not to a caller-given target.
        UnityPlayer.UnitySendMessage("MainMenu", "Qudao_CallBack", "");

    }

    //进入隐私权限
    public void Policy() {
        Log.e(TAG, "YinSi: ");
        // Opens the privacy policy activity on top of this one; the player is paused or kept
        // running per the lifecycle rules above.
        startActivity(new Intent(UnityPlayerActivity.this, PrivacyPolicyActivity.class));
    }


    //跳转更多精彩
    public void MoreGame() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

//调用原生广告
    public void ShowStart() {
        // ShowStart, ShowPause, ShowLose and ShowTips differ only in their log text; each goes
        // through Yuansheng.
        Log.e(TAG, "ShowStart: ");
            Yuansheng();
    }



    public void ShowPause() {
        Log.e(TAG, "ShowPause: ");
                Yuansheng();
    }
    public void ShowLose() {
        Log.e(TAG, "ShowLose: ");
        Yuansheng();
    }
    public void ShowTips() {
        Log.e(TAG, "ShowTips: ");
        Yuansheng();
    }
    public void Yuansheng(){
        Log.e(TAG, "plaque: ");
        // Skips native ads on two fixed dates; otherwise it posts ShowYuansheng to the UI thread,
        // because that method inflates and attaches views.
        if (GetTime().equals("2022-09-07") || GetTime().equals("2022-09-08")){
            // 这两天不展示原生广告
        }else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowYuansheng();
                }
            });
        }

    }


    public void GameExit() {
        Log.e(TAG, "安卓退出接口触发!!!: ");
        // Same exit flow as the back key: the game center shows its exit dialog, and the ad SDK
        // exit, finish and process exit run only when the exit is confirmed.
        GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
            @Override
            public void exitGame() {
                MobAdManager.getInstance().exit(UnityPlayerActivity.this);
                finish();
                System.exit(0);
            }
        });
    }


    public void ShowAD_InputTip() {
        // Posts initData to the UI thread, where the rewarded ad is created, loaded and shown.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initData();
            }
        });

    }
// 激励视频广告
    public void initData(){
        // Each call creates a new rewarded ad that replaces the field; it shows itself as soon as
        // loading succeeds, so each call requests and plays one video.
        mRewardVideoAd = new RewardVideoAd(this, "619150", new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                mRewardVideoAd.showAd();
            }

            @Override
            public void onAdFailed(int code, String msg) {
            }

            // Only the message-only failure variant shows a toast; the code-and-message variant
            // does nothing.
            @Override
            public void onAdFailed(String msg) {
                Toast.makeText(mActivity, "网络异常，广告加载失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClick(long timestamp) {
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayComplete() {
                Log.e(TAG, "onVideoPlayComplete: 回调");

            }

            @Override
            public void onVideoPlayError(String msg) {
                Log.e(TAG, "onVideoPlayError: "+msg);
            }

            @Override
            public void onVideoPlayClose(long timestamp) {
            }

            @Override
            public void onLandingPageOpen() {
            }

            @Override
            public void onLandingPageClose() {
            }
            @Override
            public void onReward( Object... args) {
                Log.e(TAG, "onRewardVerify: " );
                // The reward reply goes to a fixed object and method; only onReward notifies the
                // game, so closing early or a playback error sends nothing.
                UnityPlayer.UnitySendMessage("ADSS", "CallBackDaily_InputTip", "");
            }
        });
       // Loading gives up after 3000 milliseconds.
       RewardVideoAdParams requestParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        mRewardVideoAd.loadAd(requestParams);


    }
    private BannerAd mBannerAd;
    public void ShowBanner(){
        // The holder layout is attached at the bottom only if getAdView already returns a view
        // before loadAd runs; otherwise this method attaches nothing.
        adMiniLayout = new LinearLayout(this);
        adMiniLayout.setOrientation(LinearLayout.VERTICAL);
        mAdContainer = findViewById(R.id.ad_container);
        mBannerAd = new BannerAd(this, "619148");
        // Every callback is empty, so banner failures and clicks have no effect here.
        mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdFailed(int code, String msg) {
            }

            @Override
            public void onAdFailed(String msg) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }
        });

        // 获取广告数据

        View adView = mBannerAd.getAdView();

        // adView不为空，则广告填充成功
        if (adView != null) {
            // 指定广告显示的参数及位置
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            // 广告添加进容器中显示
            addContentView(adMiniLayout, layoutParams);
            adMiniLayout.addView(adView);
            adMiniLayout.setVisibility(View.VISIBLE);
        }
        // Loading starts after the view is placed, so a filled ad appears in the attached holder.
        mBannerAd.loadAd();

    }
    private void showImage(String url, ImageView imageView) {
        // Needs ImageLoader to be initialised; ShowYuansheng does this before creating the native
        // ad whose callback calls this method.
        ImageLoader.getInstance().displayImage(url, imageView);
    }
    private RewardVideoAd mRewardVideoAd;
    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;

    public void loadAd() {
        // Reloads the current native ad, so its success callback runs again and rebuilds the
        // layout; it does nothing before ShowYuansheng has created one.
        if (mNativeAd != null) {
            mNativeAd.loadAd();
        }
    }
    //原生广告
    public void ShowYuansheng() {
        // Each call reinitialises the image loader and creates a new NativeAd that replaces the
        // field, then loads it; all view work happens in the success callback.
        Log.e(TAG, "showAd: ");
        // Universal Image Loader 初始化，用于加载广告图片
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mNativeAd = new NativeAd(this, "619151", new INativeAdListener() {



            @Override
            public void onAdSuccess(List<INativeAdData> nativeADDataRefList) {
                Log.e(TAG, "onAdSuccess: ");
                // 加载广告成功，获取广告数据
                if(nativeADDataRefList != null && nativeADDataRefList.size() > 0){
                    // Only the first ad in the list is used; with a null or empty list, the field
                    // keeps data from an earlier load, which is shown again if still valid.
                    mINativeAdData = nativeADDataRefList.get(0);
                }

                // A new layout is inflated on every success and replaces the one shown before.
                // Closing only hides its container until then.
                if (nativeView != null && nativeView.getParent() != null) {
                    ((ViewGroup) nativeView.getParent()).removeView(nativeView);
                }
                // Inflated without a parent; its size and position come from the layout params
                // given to addContentView below.
                nativeView =(RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.activity_native_advance_text_img_640_320, null);
                // Missing or invalid data leaves the new layout unattached, so nothing is shown,
                // and any earlier layout has already been removed.
                if (mINativeAdData != null && mINativeAdData.isAdValid()) {
                    nativeView.findViewById(R.id.native_ad_container).setVisibility(View.VISIBLE);
                    // 图片资源
                    if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                        INativeAdFile adImgFile = mINativeAdData.getImgFiles().get(0);
                        showImage(adImgFile.getUrl(), nativeView.findViewById(R.id.img_iv));
                    }
                    // logo资源
                    if(mINativeAdData.getLogoFile() != null) {
                        INativeAdFile adLogoFile = mINativeAdData.getLogoFile();
                        showImage(adLogoFile.getUrl(), nativeView.findViewById(R.id.logo_iv));
                    }
                    // 广告标题
                    TextView titleTV = nativeView.findViewById(R.id.title_tv);
                    // Null texts become empty strings, so the views never show stale text from the
                    // layout.
                    titleTV.setText(mINativeAdData.getTitle() != null?mINativeAdData.getTitle():"");
                    // 广告描述
                    TextView descTV = nativeView.findViewById(R.id.desc_tv);
                    descTV.setText(mINativeAdData.getDesc() != null?mINativeAdData.getDesc():"");
                    // 广告点击按钮，可以自定义文字
                    Button clickBn = nativeView.findViewById(R.id.click_bn);
                    clickBn.setText(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "");
                    clickBn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG, "onClick: "+v);
                        }
                    });
                    nativeView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing hides the container but keeps the layout attached until the
                            // next successful load replaces it.
                            nativeView.findViewById(R.id.native_ad_container).setVisibility(View.GONE);
                            Log.e(TAG, "onClick: "+v);
                        }
                    });

                    // 广告容器的点击事件，点击后交给广告数据处理跳转
                    nativeView.findViewById(R.id.native_ad_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is handed to the ad data, which handles the jump.
                            mINativeAdData.onAdClick(v);
                            Log.e(TAG, "onClick: "+v);
                        }
                    });
                    // Reports the impression on the container before the layout is attached.
                    mINativeAdData.onAdShow(nativeView.findViewById(R.id.native_ad_container));
                    // The layout covers the whole window above the player, anchored to the top.
                    FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity= Gravity.TOP;
                    addContentView(nativeView, layoutParams);

                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                // A failed load is only logged; the game is not told.
                Log.e(TAG, "onAdFailed: 加载原生广告失败,错误码"+error);
            }

            // 调用广告上报方法出错时回调
            @Override
            public void onAdError(NativeAdError error, INativeAdData iNativeAdData) {
                Log.e(TAG, "onAdError: 调用原生广告统计方法出错,错误码"+error+iNativeAdData);
            }
        });
        // Loading is asynchronous; results arrive in the listener above.
        mNativeAd.loadAd();
    }
}
