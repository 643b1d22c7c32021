/*
 * Robolectric tests that drive MainActivity from start through the intro pager and the rate, mod,
 * choose and more screens, then the install with its progress, the reminder alarm and the ads.
 * Each test starts a local HTTP server for the mod list before it runs and stops it afterwards.
 * Shown ads are counted from StartAppAd log lines, and simulated time is advanced only by idling
 * the main looper, so delayed posts fire at exact seconds. Steps that wait on real threads, such
 * as the HTTP reply or the file copy, are polled with short real sleeps.
 */
package com.tl.mods.mcpe.yanderemod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import rotator.RotatorServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer rotator;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    // With the rotator up no failed request retries, and frames take no time: either would move
    // the clock on between the progress ticks.
    @Before
    public void startRotator() throws IOException {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // fill is static and adsAlternate… turns it off, so every test starts again with ads that
        // load.
        StartAppAd.fill = true;
        // Binds port 80 on the loopback address.
        rotator = RotatorServer.start();
    }

    @After
    public void stopRotator() {
        rotator.stop(0);
    }

    private void start() {
        // setup() runs the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void startWithMods() throws InterruptedException {
        start();
        // The mod list arrives over real HTTP on another thread, so it is polled rather than idled
        // to.
        waitFor(() -> activity.recyclerViewMore.getAdapter().getItemCount() > 0);
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 rounds of 50 ms, about ten real seconds. Each round idles the main
        // looper so callbacks posted by the response can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // If the condition is still false after the last round, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    // The user comes back from an ad or a store page; a delayed ad has shown by the end.
    private void resume() {
        controller.pause().resume();
        idle(1);
    }

    private void idle(int seconds) {
        // Advances the paused main looper's clock by the given seconds and runs every task that
        // falls due within them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private long adsShown() {
        // Log entries pile up over a test, so the count is cumulative. Tests compare it against a
        // baseline or an exact total.
        return ShadowLog.getLogsForTag("StartAppAd").stream().filter(log -> log.msg.contains("ad shown")).count();
    }

    private View page(int position) {
        return ((MainActivity.PageAdapter) activity.viewPager.getAdapter()).getItem(position).getView();
    }

    private String pageText(int position) {
        return ((TextView) page(position).findViewById(R.id.text)).getText().toString();
    }

    private boolean pagerTakesTouch() {
        // A synthetic ACTION_DOWN at (10, 10). CustomViewPager returns false whenever paging is
        // off, so the result shows whether swiping is on.
        return activity.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private void toModScreen() {
        activity.buttonInstall.performClick();
        // Child 1 of the rate screen is the later button. The mod screen appears only after the
        // resume that follows.
        activity.layoutRate.getChildAt(1).performClick();
        resume();
    }

    private void toChooseScreen() {
        toModScreen();
        activity.buttonInstallCurrent.performClick();
        resume();
    }

    private String startedStorePage() {
        // Takes the next queued started intent, so each call uses up one.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void startOpensOnTheIntroPager() {
        start();
        assertEquals(View.VISIBLE, activity.layoutPager.getVisibility());
        assertEquals(View.GONE, activity.layoutRate.getVisibility());
        assertEquals(activity.getString(R.string.text_1), pageText(0));
        assertEquals(View.VISIBLE, activity.pageIndicator.getVisibility());
        assertEquals(View.GONE, activity.buttonInstall.getVisibility());
        // Ads are already loaded once setup() returns.
        assertTrue(AdsUtilities.getInstance(activity).isLoad());
    }

    @Test
    public void pagerPagesOncePerResumeAndOffersInstallOnTheLastPage() {
        start();
        assertEquals(7, activity.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.left).getVisibility());
        // Swiping is allowed on the first page, which shows the hint.
        assertTrue(pagerTakesTouch());

        activity.viewPager.setCurrentItem(1, false);
        assertEquals(activity.getString(R.string.text_2), pageText(1));
        assertEquals(View.GONE, page(1).findViewById(R.id.left).getVisibility());
        // On page 1 swiping stays off until an ad has shown and the user has come back.
        assertFalse(pagerTakesTouch());
        idle(1);
        assertEquals(1, adsShown());
        resume();
        assertTrue(pagerTakesTouch());

        activity.viewPager.setCurrentItem(6, false);
        assertEquals(activity.getString(R.string.text_7), pageText(6));
        // Only the last page, index 6, swaps the indicator for the install button. Going back to
        // page 5 swaps them again.
        assertEquals(View.VISIBLE, activity.buttonInstall.getVisibility());
        assertEquals(View.GONE, activity.pageIndicator.getVisibility());
        activity.viewPager.setCurrentItem(5, false);
        assertEquals(View.GONE, activity.buttonInstall.getVisibility());
        assertEquals(View.VISIBLE, activity.pageIndicator.getVisibility());
    }

    @Test
    public void installButtonOpensTheRateScreen() {
        start();
        activity.viewPager.setCurrentItem(6, false);
        // The install click goes through here after the jump to page 6. Other tests click the
        // button while it is hidden, because performClick does not check visibility.
        activity.buttonInstall.performClick();
        assertEquals(View.GONE, activity.layoutPager.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutRate.getVisibility());
    }

    @Test
    public void rateOpensTheStorePageThenTheModScreenOnResume() {
        start();
        activity.buttonInstall.performClick();
        activity.layoutRate.getChildAt(0).performClick();
        // Rate opens the market page for the app's own package.
        assertEquals("market://details?id=com.tl.mods.mcpe.yanderemod", startedStorePage());
        assertEquals(View.VISIBLE, activity.layoutRate.getVisibility());
        resume();
        assertEquals(View.GONE, activity.layoutRate.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutMod.getVisibility());
        // By the time the user is back, exactly one ad has shown.
        assertEquals(1, adsShown());
    }

    @Test
    public void laterRequestsAnAdThenTheModScreenOnResume() {
        start();
        activity.buttonInstall.performClick();
        activity.layoutRate.getChildAt(1).performClick();
        // Later shows an ad within one second but leaves the rate screen up. The mod screen comes
        // only with the resume.
        idle(1);
        assertEquals(1, adsShown());
        assertEquals(View.GONE, activity.layoutMod.getVisibility());
        resume();
        assertEquals(View.GONE, activity.layoutRate.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutMod.getVisibility());
    }

    @Test
    public void modListsHoldTheRotatorsModsAndStayEmptyWhenItIsDown() throws Exception {
        startWithMods();
        // Both lists hold the same three mods from the server.
        assertEquals(3, activity.recyclerViewMore.getAdapter().getItemCount());
        assertEquals(3, activity.recyclerViewChose.getAdapter().getItemCount());

        rotator.stop(0);
        start();
        // With the server down the request fails. The test waits until the async-http JSON handler
        // has logged something, then checks that both lists are still empty.
        waitFor(() -> !ShadowLog.getLogsForTag("JsonHttpRH").isEmpty());
        assertEquals(0, activity.recyclerViewMore.getAdapter().getItemCount());
        assertEquals(0, activity.recyclerViewChose.getAdapter().getItemCount());
    }

    @Test
    public void pickingAModOpensItsStorePageAndRequestsAnAdOnResume() throws Exception {
        startWithMods();
        toChooseScreen();
        // Earlier steps have already shown ads, so the count is measured from this baseline.
        long ads = adsShown();
        View first = activity.recyclerViewChose.getChildAt(0);
        assertEquals("Ninja Mod", ((TextView) first).getText().toString());
        first.performClick();
        // The tap opens the store page for the tapped mod's own app id.
        assertEquals("market://details?id=com.example.mods.ninja", startedStorePage());
        resume();
        assertEquals(ads + 1, adsShown());
    }

    @Test
    public void installCurrentAndNextLeadToTheChooseAndMoreScreensOnResume() {
        start();
        toModScreen();
        activity.buttonInstallCurrent.performClick();
        assertEquals(View.VISIBLE, activity.layoutMod.getVisibility());
        resume();
        assertEquals(View.GONE, activity.layoutMod.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutChose.getVisibility());

        // A second activity in the same test replaces the controller and activity fields.
        start();
        toModScreen();
        // Child 1 of the mod screen is the next button, which leads to the More screen.
        activity.layoutMod.getChildAt(1).performClick();
        resume();
        assertEquals(View.GONE, activity.layoutMod.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutMore.getVisibility());
    }

    @Test
    public void installAsksForStorageThenCopiesTheModWhileTheProgressRuns() throws Exception {
        start();
        toChooseScreen();
        // Child 1 of the choose screen starts the install. After the resume, storage permission is
        // asked for before anything is copied.
        activity.layoutChose.getChildAt(1).performClick();
        resume();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);
        assertEquals(View.VISIBLE, activity.layoutChose.getVisibility());

        long ads = adsShown();
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // The permission result is delivered by calling the callback directly with both
        // permissions granted.
        activity.onRequestPermissionsResult(request.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.layoutProgress.getVisibility());
        assertEquals(View.GONE, activity.buttonInstallCurrent.getVisibility());
        File copied = new File(Environment.getExternalStorageDirectory(),
                "games/com.mojang/behavior_packs/yandere/manifest.json");
        // The copy runs on an AsyncTask thread, so the test polls for the copied manifest at
        // behavior_packs/yandere under games/com.mojang.
        waitFor(copied::isFile);

        // At 89 seconds the text reads 50% while the bar reads 90. At 179 seconds the text reads
        // 100% and the success screen replaces the progress screen.
        idle(89);
        assertEquals("50%", activity.textProgress.getText().toString());
        assertEquals(90, activity.progressBar.getProgress());
        idle(90);
        assertEquals("100%", activity.textProgress.getText().toString());
        assertEquals(View.GONE, activity.layoutProgress.getVisibility());
        assertEquals(View.VISIBLE, activity.layoutSuccess.getVisibility());
        idle(1);
        // Over the whole run, exactly 20 more ads than the baseline show.
        assertEquals(ads + 20, adsShown());
    }

    @Test
    public void startSetsAReminderThatNotifiesAndOpensTheApp() throws Exception {
        start();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm is set about six hours ahead, with one minute of slack.
        assertEquals(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(6), alarm.getTriggerAtMs(), 60000);
        // Sending the alarm's PendingIntent delivers the broadcast, and idling lets MyReceiver
        // post the notification.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        Notification notification =
                shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adsAlternateShowOnlyOnceLoadedAndTakeTheBackPressFirst() {
        start();
        AdsUtilities ads = AdsUtilities.getInstance(activity);
        ads.showInterstitial();
        ads.showInterstitial();
        // Of two calls in a row, the first shows at once and the second only after one more second
        // of looper time.
        assertEquals(1, adsShown());
        idle(1);
        assertEquals(2, adsShown());

        StartAppAd.fill = false;
        ads.setLoad(false);
        ads.showInterstitial();
        ads.showInterstitial();
        idle(1);
        // With fill off and the loaded flag cleared, neither call shows an ad.
        assertEquals(2, adsShown());

        // A request that finds no ad loads again, so a later one shows.
        StartAppAd.fill = true;
        ads.showInterstitial();
        ads.showInterstitial();
        idle(1);
        assertEquals(3, adsShown());

        activity.onBackPressed();
        // The back press goes to the ad first. Three "ad shown" lines came before it, so its line
        // is at index 3, and the activity still finishes.
        assertEquals("Back press reached the ad", ShadowLog.getLogsForTag("StartAppAd").get(3).msg);
        assertTrue(activity.isFinishing());
    }
}
