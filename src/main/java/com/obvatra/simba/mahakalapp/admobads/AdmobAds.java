/*
 * Wraps the Google Mobile Ads calls behind one gate, isAdsOn. It requires that ads are not removed
 * for this instance, that the stored switch is "1" and that the stored type is "admob" in any
 * case. Configuration lives in AppPref under the ads_ keys, so it survives restarts and is shared
 * by all instances. The last-interstitial time and the reward counters that pace ads are kept
 * there too. Banner and native loads hide their view when ads are off or the load fails;
 * interstitial and reward calls report through LoadAdsListener.
 */
package com.obvatra.simba.mahakalapp.admobads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.PublicMethod;

/**
 * The app's ads. SplashActivity stores the server's ad configuration through the setters; every
 * screen then builds its own AdmobAds, which reads that configuration from the preferences. With
 * ads removed or switched off no ad is requested, and a caller waiting for an ad is sent down its
 * fail path at once so the action the user asked for still happens.
 */
public class AdmobAds {

    /**
     * loaded() means an ad arrived and is about to show; fail() tells the caller to go ahead
     * without one and gives a reason.
     */
    public interface LoadAdsListener {
        void loaded();

        void fail(String msg);
    }

    public interface ActionListener {
        void action(rewardStatus status);
    }

    public enum rewardStatus {
        REWARD_VIDEO_DONE,
        REWARD_VIDEO_CLOSED
    }

    /**
     * Preference keys; every value is stored as a string, and number() parses the numeric ones
     * back.
     */
    private static final String BANNER_ID = "ads_banner_id";
    private static final String NATIVE_ID = "ads_native_id";
    private static final String INTERSTITIAL_ID = "ads_interstitial_id";
    private static final String REWARD_ID = "ads_reward_id";
    private static final String OPEN_ID = "ads_open_id";
    private static final String ADS_SWITCH = "ads_switch";
    private static final String LOAD_TYPE = "ads_load_type";
    private static final String ADS_TYPE = "ads_type";
    private static final String TIME_PERIOD_INTERSTITIAL = "ads_time_period_interstitial";
    private static final String BREAK_TIME_PERIOD = "ads_break_time_period";
    private static final String MAX_COUNT_SHOW_REWARD = "ads_max_count_show_reward";
    /**
     * Millisecond timestamp written just before each interstitial shows; the pacing check measures
     * from it.
     */
    private static final String LAST_INTERSTITIAL_TIME = "ads_last_interstitial_time";
    /**
     * REWARD_COUNT counts reward videos loaded since the last reset; REWARD_BREAK_START is the
     * millisecond time the count reached the maximum.
     */
    private static final String REWARD_COUNT = "ads_reward_count";
    private static final String REWARD_BREAK_START = "ads_reward_break_start";

    private final Context context;
    private final AppPref pref;
    /**
     * Set by the caller; when true, isAdsOn is false whatever the stored switch says.
     */
    private final boolean adsRemoved;
    /**
     * An interstitial loaded ahead by the constructor; it is handed out at most once and then
     * cleared.
     */
    private InterstitialAd preloadedInterstitial;

    public AdmobAds(Context context) {
        this(context, false);
    }

    /**
     * With load type "preload" the interstitial is fetched now, so it shows at once when asked;
     * otherwise it is fetched when asked.
     */
    public AdmobAds(Context context, boolean adsRemoved) {
        this.context = context;
        this.pref = new AppPref(context);
        this.adsRemoved = adsRemoved;
        // Preloading happens only here, so each instance fetches at most one ad ahead; once that
        // ad is used, later calls on this instance load on demand.
        if (isAdsOn() && get(LOAD_TYPE).equalsIgnoreCase("preload")) {
            InterstitialAd.load(context, get(INTERSTITIAL_ID), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    preloadedInterstitial = interstitialAd;
                }
            });
        }
    }

    /**
     * Other methods read the stored ids on each call, so new ids take effect without rebuilding
     * this object, except for the constructor's preload.
     */
    public void setUnitIds(String bannerId, String nativeId, String interstitialId, String rewardId, String openId) {
        pref.setString(BANNER_ID, bannerId);
        pref.setString(NATIVE_ID, nativeId);
        pref.setString(INTERSTITIAL_ID, interstitialId);
        pref.setString(REWARD_ID, rewardId);
        pref.setString(OPEN_ID, openId);
    }

    /**
     * "1" switches ads on.
     */
    public void setAdsSwitch(String adsSwitch) {
        pref.setString(ADS_SWITCH, adsSwitch);
    }

    public void setAdsLoadType(String loadType) {
        pref.setString(LOAD_TYPE, loadType);
    }

    /**
     * The ad network. Only "admob" is built into the app; any other type shows no ads.
     */
    public void setAdsType(String adsType) {
        pref.setString(ADS_TYPE, adsType);
    }

    /**
     * Times in seconds: the least time between two interstitials, and the break after
     * maxCountShowReward reward videos before they are offered again.
     */
    public void setAdsConfig(String timePeriodInterstitial, String breakTimePeriod, String maxCountShowReward) {
        pref.setString(TIME_PERIOD_INTERSTITIAL, timePeriodInterstitial);
        pref.setString(BREAK_TIME_PERIOD, breakTimePeriod);
        pref.setString(MAX_COUNT_SHOW_REWARD, maxCountShowReward);
    }

    public void adBannerLoad(final AdView adView) {
        if (!isAdsOn()) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setAdUnitId(get(BANNER_ID));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load collapses the banner so it leaves no blank slot.
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void nativeAdsLoadSingle(final TemplateView templateView) {
        if (!isAdsOn()) {
            templateView.setVisibility(View.GONE);
            return;
        }
        // Requests one native ad for the stored native unit and hands it to the TemplateView; a
        // failed load hides the template.
        new AdLoader.Builder(context, get(NATIVE_ID))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        templateView.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        templateView.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * loaded() once the ad is there and about to show, then the callback hears when it is gone;
     * fail() when there is no ad to show.
     */
    public void showInterstitialBanner(final Activity activity, final LoadAdsListener listener, final FullScreenContentCallback callback) {
        if (!isAdsOn()) {
            listener.fail("Ads are off");
            return;
        }
        // Gives the milliseconds left before another interstitial may show. With a period of "30"
        // and the last ad shown 10 s ago, wait is 30000 - 10000 = 20000, and the caller hears
        // "Next interstitial in 20 s". With no time stored, number() gives 0 and wait is negative,
        // so the first ad is not held back.
        long wait = number(TIME_PERIOD_INTERSTITIAL) * 1000 - (System.currentTimeMillis() - number(LAST_INTERSTITIAL_TIME));
        if (wait > 0) {
            listener.fail("Next interstitial in " + (wait / 1000) + " s");
            return;
        }
        // The preloaded ad is taken and the field cleared before showing, so the same
        // InterstitialAd is not shown twice.
        if (preloadedInterstitial != null) {
            InterstitialAd interstitialAd = preloadedInterstitial;
            preloadedInterstitial = null;
            // loaded() comes before show, so a caller can close its wait dialog before the ad
            // covers the screen.
            listener.loaded();
            showInterstitial(activity, interstitialAd, callback);
            return;
        }
        // With nothing preloaded, the ad is loaded now and shown on arrival, or the SDK's error
        // message goes to fail().
        InterstitialAd.load(context, get(INTERSTITIAL_ID), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                listener.loaded();
                showInterstitial(activity, interstitialAd, callback);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.fail(loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows an interstitial the way the screens do, with the wait dialog while it loads, and runs
     * next once the ad is gone, or at once when there is none to show.
     */
    public void showInterstitialThen(Activity activity, final Runnable next) {
        // The wait dialog covers the pacing check and the load; every path closes it, either in
        // loaded() before the ad shows or in fail().
        PublicMethod.PleaseWaitShow(activity);
        showInterstitialBanner(activity, new LoadAdsListener() {
            @Override
            public void loaded() {
                PublicMethod.dismissDialog();
            }

            // On the fail path next runs at once, so ads being off, a pacing wait or a missing ad
            // do not block the user's action.
            @Override
            public void fail(String msg) {
                PublicMethod.dismissDialog();
                next.run();
            }
        }, new FullScreenContentCallback() {
            // Once an ad has been shown, next waits until it is closed, or runs if the ad cannot
            // be shown.
            @Override
            public void onAdDismissedFullScreenContent() {
                next.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                next.run();
            }
        });
    }

    /**
     * A reward video is offered while ads are on, there is a reward unit, and fewer than
     * maxCountShowReward have been shown; after that only once the break time has passed.
     */
    public boolean checkRewardVideoAvailable() {
        if (!isAdsOn() || get(REWARD_ID).isEmpty()) {
            return false;
        }
        // Under the limit another video is offered; for example, a maximum of "3" with two shown
        // allows a third.
        if (number(REWARD_COUNT) < number(MAX_COUNT_SHOW_REWARD)) {
            return true;
        }
        // At or over the limit the break must pass first. With a break of "600", the clock must be
        // at least 600000 ms past REWARD_BREAK_START. The count is then reset to "0" and a video
        // is offered again, unless the maximum itself reads as 0.
        if (System.currentTimeMillis() - number(REWARD_BREAK_START) >= number(BREAK_TIME_PERIOD) * 1000) {
            pref.setString(REWARD_COUNT, "0");
            return number(MAX_COUNT_SHOW_REWARD) > 0;
        }
        return false;
    }

    /**
     * The action hears REWARD_VIDEO_DONE once the reward is earned, or REWARD_VIDEO_CLOSED when the
     * video is closed without it.
     */
    public void loadRewardVideoAds(final LoadAdsListener listener, final ActionListener actionListener, final Activity activity) {
        if (!checkRewardVideoAvailable()) {
            listener.fail("Reward video not available");
            return;
        }
        RewardedAd.load(context, get(REWARD_ID), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                listener.loaded();
                // The count rises when the ad loads, before it is watched, so a video closed early
                // still counts. Reaching the maximum, such as the third of three, stamps the break
                // start.
                long shown = number(REWARD_COUNT) + 1;
                pref.setString(REWARD_COUNT, String.valueOf(shown));
                if (shown >= number(MAX_COUNT_SHOW_REWARD)) {
                    pref.setString(REWARD_BREAK_START, String.valueOf(System.currentTimeMillis()));
                }
                // A one-element array lets both anonymous callbacks share a flag. It stops a
                // dismissal after an earned reward from also reporting REWARD_VIDEO_CLOSED, so the
                // action hears one status per video.
                final boolean[] earned = {false};
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (!earned[0]) {
                            actionListener.action(rewardStatus.REWARD_VIDEO_CLOSED);
                        }
                    }
                });
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        earned[0] = true;
                        actionListener.action(rewardStatus.REWARD_VIDEO_DONE);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.fail(loadAdError.getMessage());
            }
        });
    }

    /**
     * The time is stored before show, so pacing counts from when the ad went up; the callback is
     * attached before show so no full-screen event is missed.
     */
    private void showInterstitial(Activity activity, InterstitialAd interstitialAd, FullScreenContentCallback callback) {
        pref.setString(LAST_INTERSTITIAL_TIME, String.valueOf(System.currentTimeMillis()));
        interstitialAd.setFullScreenContentCallback(callback);
        interstitialAd.show(activity);
    }

    private boolean isAdsOn() {
        // After trimming, the switch must be exactly "1", while the type ignores case, so "AdMob"
        // counts as admob.
        return !adsRemoved && get(ADS_SWITCH).equals("1") && get(ADS_TYPE).equalsIgnoreCase("admob");
    }

    /**
     * A stored value, or "" when none is stored.
     */
    private String get(String key) {
        return AppPref.getString(key).trim();
    }

    /**
     * A missing or non-numeric value reads as 0. For the interstitial period this means no wait,
     * and for the reward maximum it means no videos.
     */
    private long number(String key) {
        try {
            return Long.parseLong(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
