/*
 * Runs UnityPlayerActivity under Robolectric and judges it only by log output: the UnityPlayer tag
 * records each call that reaches the player and each message sent to the game, and the other tags
 * record ad and sign-in traffic. Public static fields on the SDK classes and the activity's Show
 * flags decide what a test meets, so the @After method resets them. Most tests launch, clear the
 * log, act, then compare the ordered messages.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.nearme.game.sdk.GameCenterSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.privacyview.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /** A subclass that rewrites the command line, as the activity's comment allows. */
    public static class RewritingActivity extends UnityPlayerActivity {
        /**
         * Appending a marker lets the launch test check two things: that the rewritten line is
         * written back into the intent's "unity" extra, and that the player is built with it.
         */
        @Override
        protected String updateUnityCommandLineArguments(String cmdLine) {
            return cmdLine + " -rewritten";
        }
    }

    @After
    public void resetStandIns() {
        // Static fields keep their values across tests in one run, so each switch goes back to its
        // default: login allowed, no native ads, no video and all menu flags on.
        GameCenterSDK.refuseNextLogin = false;
        NativeAd.servedAds = List.of();
        RewardVideoAd.servedVideoUrl = null;
        UnityPlayerActivity.ShowEmail = UnityPlayerActivity.ShowPolicy = UnityPlayerActivity.ShowMoreGame = true;
    }

    private static UnityPlayerActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so the player, banner and
        // sign-in calls have all happened by the time this returns.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text, in logging order; ShadowLog holds entries until
        // ShadowLog.clear(), so callers clear before the part they compare.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What reached the player, or with sent true, what was sent to the game. */
    private static List<String> player(boolean sent) {
        // Splits the UnityPlayer log on the UnitySendMessage prefix: false gives player calls such
        // as commandLine, pause or injectEvent, and true gives only the messages sent to the game.
        return logs("UnityPlayer").stream().filter(msg -> msg.startsWith("UnitySendMessage ") == sent)
                .collect(Collectors.toList());
    }

    @Test
    public void launchShowsFocusedFullScreenPlayerThatGetsTheCommandLine() {
        // The player reads the "unity" extra in its constructor and logs it, so the first player
        // entry should be "commandLine -force-gles".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class)
                .putExtra("unity", "-force-gles");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer.isFocused());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("commandLine -force-gles", player(false).get(0));

        ShadowLog.clear();
        // setClass changes the same intent in place, so the second launch keeps the "-force-gles"
        // extra.
        activity = Robolectric.buildActivity(RewritingActivity.class, intent.setClass(activity, RewritingActivity.class))
                .setup().get();
        assertEquals("-force-gles -rewritten", activity.getIntent().getStringExtra("unity"));
        assertEquals("commandLine -force-gles -rewritten", player(false).get(0));
    }

    @Test
    public void refusedLoginIsAskedAgainThenVerifiedInfoIsAskedFor() {
        // The stub refuses one login and then clears the switch. The expected log therefore has a
        // second doLogin after the failure, with the age query coming only after success; 18 is
        // the stub's fixed age.
        GameCenterSDK.refuseNextLogin = true;
        launch();
        assertEquals(List.of("doLogin refused", "doLogin signed in", "doGetVerifiedInfo age 18"), logs("GameCenterSDK"));
    }

    @Test
    public void launchAddsBannerToWindowAndLoadsIt() {
        ViewGroup content = launch().findViewById(android.R.id.content);
        // Child 0 of the content frame is the player and child 1 holds the banner, whose first
        // child is the view the stub builds.
        TextView banner = (TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals("广告", banner.getText().toString());
        assertTrue(banner.isAttachedToWindow());
        assertEquals(List.of("loadAd 619148"), logs("BannerAd"));
    }

    @Test
    public void lifecycleReachesPlayerFromPauseAndResumeWithoutResizableWindows() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        ShadowLog.clear();

        // Without resizable windows, only pause and resume should reach the player; stop and start
        // add nothing.
        controller.pause().stop().start().resume();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // Three memory signals are sent but only two lowMemory entries are expected, so one of
        // these calls must not reach the player.
        activity.onLowMemory();
        controller.newIntent(new Intent("next"));
        // Only the orientation is changed. Configuration.toString writes "land" for landscape, and
        // the check on entry 5 relies on that.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        // Unloading the player should move the task to the back instead of logging a player call.
        activity.onUnityPlayerUnloaded();
        controller.pause().stop().destroy();

        List<String> calls = player(false);
        assertEquals(List.of("pause", "resume", "lowMemory", "lowMemory"), calls.subList(0, 4));
        assertTrue(calls.get(4).startsWith("newIntent Intent { act=next"));
        assertTrue(calls.get(5).contains("land"));
        assertEquals(List.of("windowFocusChanged false", "pause", "destroy"), calls.subList(6, calls.size()));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void lifecycleReachesPlayerFromStopAndStartWithResizableWindows() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The flag goes into the activity's manifest meta-data through the shadow package manager,
        // which is where the allow-resizable-window check reads it.
        ActivityInfo info = packages.getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class), 0);
        info.metaData = new Bundle();
        info.metaData.putBoolean("unity.allow-resizable-window", true);
        shadowOf(packages).addOrUpdateActivity(info);

        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Entry 0 is the commandLine line, so entry 1 shows that setup still resumes the player in
        // this mode.
        assertEquals("resume", player(false).get(1));
        ShadowLog.clear();
        // In this mode a pause followed by a resume, with no stop, should leave the player
        // untouched.
        controller.pause().resume();
        assertEquals(List.of(), player(false));

        controller.pause();
        // Multi-window mode turns on while the activity is paused, so the next resume sees a
        // switch from off to on and should resume the player. After that, stop and start drive it.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.resume().pause().stop().start();
        assertEquals(List.of("resume", "pause", "resume"), player(false));
    }

    @Test
    public void touchMotionKeyUpAndMultipleKeyEventsReachPlayer() {
        UnityPlayerActivity activity = launch();
        ShadowLog.clear();
        // Each event should be injected once and return true, which is what the player's
        // injectEvent gives. The four events are a touch, a scroll, a key up, and an
        // ACTION_MULTIPLE key built from the string "ab".
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 2, 0)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertEquals(4, player(false).size());
    }

    @Test
    public void volumeKeysChangeMusicVolumeAndOtherKeyDownsReachPlayer() {
        UnityPlayerActivity activity = launch();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // Volume starts at 5, so one step up gives 6 and two steps down give 4. The activity
        // handles these through AudioManager, and the player gets no entry.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ShadowLog.clear();

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(List.of(), player(false));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(1, player(false).size());
    }

    @Test
    public void backKeyAndGameExitShowExitDialogThatCancelsWithAdsKept() {
        UnityPlayerActivity activity = launch();
        // Back should open the game center's exit dialog. Its negative button has no listener, so
        // clicking it only dismisses the dialog.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // GameExit opens the same dialog. After both cancels, no ad-manager exit is logged and the
        // activity keeps running.
        activity.GameExit();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of(), logs("MobAdManager"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuSettingsReplyOnlyAsTheFlagsSay() {
        UnityPlayerActivity activity = launch();
        // The first pass has every flag on and the second every flag off. With the flags on, only
        // SetEmail answers, with a fixed value, while SetPolicy and SetMoreGame stay silent. With
        // them off, all three answer -1.
        for (boolean shown : new boolean[] {true, false}) {
            UnityPlayerActivity.ShowEmail = UnityPlayerActivity.ShowPolicy = UnityPlayerActivity.ShowMoreGame = shown;
            activity.SetEmail("Menu", "OnEmail", "");
            activity.SetPolicy("Menu", "OnPolicy", "");
            activity.SetMoreGame("Menu", "OnMore", "");
        }
        assertEquals(List.of("UnitySendMessage Menu.OnEmail(1234567890)", "UnitySendMessage Menu.OnEmail(-1)",
                "UnitySendMessage Menu.OnPolicy(-1)", "UnitySendMessage Menu.OnMore(-1)"), player(true));
    }

    @Test
    public void versionSendsChannelCallback() {
        launch().Version();
        assertEquals(List.of("UnitySendMessage MainMenu.Qudao_CallBack()"), player(true));
    }

    @Test
    public void policyOpensPrivacyScreenThatShowsThePolicy() {
        UnityPlayerActivity activity = launch();
        activity.Policy();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());

        // Building the policy screen from the intent that Policy started checks that the scroll
        // view's only child shows the privacy_policy string.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void moreGameAsksGameCenter() {
        launch().MoreGame();
        // Entries 0 and 1 are the login and verified-info lines from launch, so the more-games
        // request is entry 2.
        assertTrue(logs("GameCenterSDK").get(2).startsWith("jumpLeisureSubject"));
    }

    private static String text(UnityPlayerActivity activity, int id) {
        // nativeView stays null until an ad has loaded, so this helper only works after a
        // successful load.
        return ((TextView) activity.nativeView.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdShowsHandedInAdReportsImpressionAndClickAndCloses() {
        NativeAd.servedAds = List.of(new NativeAd.AdData("标题", "描述", "下载", "file:///ad/img.png", "file:///ad/logo.png"));
        UnityPlayerActivity activity = launch();
        // The stub posts the load result to the main looper, so idle() must run before the native
        // view exists.
        activity.ShowStart();
        shadowOf(Looper.getMainLooper()).idle();

        View container = activity.nativeView.findViewById(R.id.native_ad_container);
        assertTrue(container.isShown());
        assertEquals(List.of("标题", "描述", "下载"),
                List.of(text(activity, R.id.title_tv), text(activity, R.id.desc_tv), text(activity, R.id.click_bn)));
        ImageLoader images = ImageLoader.getInstance();
        // Universal Image Loader keys each view's load by the URI plus a size suffix, so only the
        // prefix is compared.
        assertTrue(images.getLoadingUriForView((ImageView) activity.nativeView.findViewById(R.id.img_iv)).startsWith("file:///ad/img"));
        assertTrue(images.getLoadingUriForView((ImageView) activity.nativeView.findViewById(R.id.logo_iv)).startsWith("file:///ad/logo"));

        container.performClick();
        activity.nativeView.findViewById(R.id.close_iv).performClick();
        assertEquals(View.GONE, container.getVisibility());
        activity.ShowPause();
        shadowOf(Looper.getMainLooper()).idle();
        // After a second load the content frame still holds three views (player, banner holder and
        // native view), so the native view is not stacked a second time.
        assertEquals(3, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(List.of("loadAd 619151", "impression 标题", "click 标题", "loadAd 619151", "impression 标题"), logs("NativeAd"));
    }

    @Test
    public void nativeAdShowsNothingWithoutAnAdAndEmptyForMissingTitle() {
        UnityPlayerActivity activity = launch();
        // Before any Show call, loadAd should call nothing on NativeAd.
        activity.loadAd();
        assertEquals(List.of(), logs("NativeAd"));

        activity.ShowTips();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.nativeView);

        NativeAd.servedAds = List.of(new NativeAd.AdData(null, "描述", "下载", "file:///ad/img.png", "file:///ad/logo.png"));
        activity.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A null title should show as empty text, not the word null.
        assertEquals("", text(activity, R.id.title_tv));
    }

    @Test
    public void rewardedVideoRewardsTheGameOrShowsNetworkToast() {
        UnityPlayerActivity activity = launch();
        // With servedVideoUrl null the stub reports a failure, which should give a toast and send
        // nothing to the game.
        activity.ShowAD_InputTip();
        assertEquals(List.of(), player(true));
        assertEquals("网络异常，广告加载失败!", ShadowToast.getTextOfLatestToast());

        RewardVideoAd.servedVideoUrl = "file:///ad/video.mp4";
        activity.ShowAD_InputTip();
        // With a video, the stub plays it through at once and calls onReward, which should send
        // exactly one message to ADSS.
        assertEquals(List.of("UnitySendMessage ADSS.CallBackDaily_InputTip()"), player(true));
        assertEquals("loadAd 619150 fetchTimeout 3000", logs("RewardVideoAd").get(1));
    }
}
