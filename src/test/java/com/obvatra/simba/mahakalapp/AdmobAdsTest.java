/*
 * Robolectric tests of how AdmobAds gates its ads. Each AdmobAds instance reads the settings that
 * configure() stores. setUp stores a one-second interstitial period and two rewards per break. The
 * recorder and the dismiss and reward callbacks all append to one events list, so each test checks
 * the order of loaded, fail, dismissed and reward events. idle() advances the main looper so
 * posted ad work runs, while Thread.sleep is used where a wait must pass in real time.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.admobads.TemplateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {

    private Activity activity;
    /**
     * Every callback appends here in call order; the tests compare whole lists or slices of it.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        configure("1", "admob", "interstitial", "1", "2");
    }

    /** Stores a configuration as SplashActivity does with the server's; the break is 1 s. */
    private void configure(String adsSwitch, String type, String interstitialId, String timePeriod, String maxRewards) {
        // This instance is thrown away: the settings it stores apply to the AdmobAds instances the
        // tests create after this call.
        AdmobAds ads = new AdmobAds(activity);
        ads.setUnitIds("banner", "native", interstitialId, "reward", "open");
        ads.setAdsSwitch(adsSwitch);
        ads.setAdsType(type);
        ads.setAdsLoadType("onclick");
        // As the tests use them: the interstitial period, the break and the number of rewards per
        // break.
        ads.setAdsConfig(timePeriod, "1", maxRewards);
    }

    private final AdmobAds.LoadAdsListener recorder = new AdmobAds.LoadAdsListener() {
        @Override
        public void loaded() {
            events.add("loaded");
        }

        @Override
        public void fail(String msg) {
            events.add("fail");
        }
    };

    private void interstitial(AdmobAds ads) {
        ads.showInterstitialBanner(activity, recorder, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                events.add("dismissed");
            }
        });
    }

    private void reward(AdmobAds ads) {
        // The reward callback's status is recorded by its enum name, e.g. REWARD_VIDEO_DONE.
        ads.loadRewardVideoAds(recorder, status -> events.add(status.name()), activity);
    }

    private static void idle(long seconds) {
        // Advances the paused main looper's clock and runs whatever was posted up to then, so ad
        // loads and their callbacks complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void removedSwitchedOffOrOtherNetworkRequestsNoAdAndFailsAtOnce() {
        // With true passed, the banner is hidden, the interstitial and the reward fail at once,
        // and no reward video is offered.
        AdmobAds removed = new AdmobAds(activity, true);
        AdView banner = new AdView(activity);
        removed.adBannerLoad(banner);
        assertEquals(View.GONE, banner.getVisibility());
        interstitial(removed);
        assertFalse(removed.checkRewardVideoAvailable());
        reward(removed);
        // One fail comes from the interstitial and one from the reward; the banner adds no event.
        assertEquals(List.of("fail", "fail"), events);

        // Switch "0" and a type other than admob each fail the interstitial at once, without any
        // idle().
        configure("0", "admob", "interstitial", "30", "2");
        interstitial(new AdmobAds(activity, false));
        configure("1", "facebook", "interstitial", "30", "2");
        interstitial(new AdmobAds(activity, false));
        assertEquals(List.of("fail", "fail", "fail", "fail"), events);
    }

    @Test
    public void interstitialWaitsItsTimePeriodShowsPreloadedAtOnceAndFailsWithoutUnit() throws Exception {
        AdmobAds ads = new AdmobAds(activity, false);
        interstitial(ads);
        idle(1);
        // The first interstitial has no earlier one to wait for, so after one idle second it loads
        // and is dismissed.
        assertEquals(List.of("loaded", "dismissed"), events);
        interstitial(ads);
        // A request within the one-second period fails straight away.
        assertEquals("fail", events.get(2));
        // Real time passes the period, so the third request loads and shows again.
        Thread.sleep(1100);
        interstitial(ads);
        idle(1);
        assertEquals(List.of("loaded", "dismissed"), events.subList(3, 5));

        // An empty interstitial unit id makes the request fail once the looper runs.
        configure("1", "admob", "", "0", "2");
        interstitial(new AdmobAds(activity, false));
        idle(1);
        assertEquals("fail", events.get(5));

        configure("1", "admob", "interstitial", "0", "2");
        // Stores the preload type, so the next instance begins loading an interstitial when it is
        // built. After one idle second, the request is answered with no further idling.
        new AdmobAds(activity).setAdsLoadType("preload");
        AdmobAds preloaded = new AdmobAds(activity, false);
        idle(1);
        interstitial(preloaded);
        assertEquals(List.of("loaded", "dismissed"), events.subList(6, 8));
    }

    @Test
    public void bannerAndNativeAdShowWhenLoaded() {
        AdmobAds ads = new AdmobAds(activity, false);
        AdView banner = new AdView(activity);
        ads.adBannerLoad(banner);
        TemplateView template = new TemplateView(activity, null);
        // Starts hidden, so a VISIBLE result shows that the load made it visible.
        template.setVisibility(View.GONE);
        ads.nativeAdsLoadSingle(template);
        idle(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, template.getVisibility());
    }

    @Test
    public void rewardVideoOfferedOnlyUntilItsCountThenAfterTheBreak() throws Exception {
        AdmobAds ads = new AdmobAds(activity, false);
        // Two rewards fit in one break, because setUp stored a maximum of "2".
        for (int i = 0; i < 2; i++) {
            assertTrue(ads.checkRewardVideoAvailable());
            reward(ads);
            idle(1);
        }
        assertEquals(List.of("loaded", "REWARD_VIDEO_DONE", "loaded", "REWARD_VIDEO_DONE"), events);
        // A third reward is refused until the one-second break has passed in real time.
        assertFalse(ads.checkRewardVideoAvailable());
        Thread.sleep(1100);
        assertTrue(ads.checkRewardVideoAvailable());
    }
}
