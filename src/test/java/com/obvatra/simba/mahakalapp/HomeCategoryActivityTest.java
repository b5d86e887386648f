/*
 * Runs HomeCategoryActivity under Robolectric against the test backend and checks its category
 * list, drawer menu, rating popup, back-press exit and ads-removal purchase. setUp starts the
 * backend and gets a session before each test. AppPref both seeds state (session key, login id,
 * open counter) and reads back what the activity stored. Each test builds the activity through
 * home, then checks the intents it started, its toasts and its dialogs. Network replies arrive
 * after setup returns, so their effects are awaited with Backend.waitFor rather than asserted at
 * once.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.gsonclass.RemoveAdsCheck;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeCategoryActivityTest {

    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The session comes from the backend just started; tests that need a refused key overwrite
        // it afterwards with pref.setSession.
        Backend.session();
        pref = new AppPref(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start, resume and visible, so work begun in onCreate is under way when
     * this returns. Every call makes a new instance, and earlier ones stay alive.
     */
    private static HomeCategoryActivity home(String isNew, String on) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCategoryActivity.class)
                .putExtra("isnew", isNew).putExtra("ON", on);
        return Robolectric.buildActivity(HomeCategoryActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity pops the intent, so consecutive calls each see only the intent their
     * own click caused, or null if the click started nothing.
     */
    private static Intent click(HomeCategoryActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Moves the drawer's slide on, as drawing frames would; true once it has stopped. */
    private static boolean settled(DrawerLayout drawer) {
        // computeScroll steps the drawer's scroller by one frame. The drawer counts as settled
        // once it is either fully hidden or fully open, that is, no longer mid-slide.
        drawer.computeScroll();
        return !drawer.isDrawerVisible(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.START);
    }

    private RemoveAdsCheck removeAdsCheck(String device) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", pref.getSession());
        map.put("device_type", "Android");
        map.put("device_unique_no", device);
        // This is a synchronous call through the app's own Retrofit client with the current
        // session key; body() is null on a non-success response.
        return ApiClient.getClient().create(ApiInterface.class).REMOVE_ADS_CHECK_CALL(map).execute().body();
    }

    @Test
    public void categoriesShownInOrderAndTapOpensTheirFiles() throws Exception {
        HomeCategoryActivity activity = home("no", "Splash");
        assertEquals("M A H A K A L", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.list_category);
        // The adapter fills only after the category reply arrives, so the test waits for it and
        // for three rows before checking that the spinner is gone.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.center_progress).getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("M A H A K A L", ((TextView) first.findViewById(R.id.txt_category_title)).getText().toString());
        assertEquals("G A N E S H A", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_category_title)).getText().toString());

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(wallpapersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M A H A K A L", next.getStringExtra("category"));
        assertEquals("1", next.getStringExtra("category_id"));
        assertEquals("Category", next.getStringExtra("from"));
    }

    @Test
    public void categoryListRefusedOrOfflineTellsTheUser() throws Exception {
        // An unknown key makes the backend refuse the list, so the restart toast appears and the
        // spinner stays visible.
        pref.setSession("unknown-key");
        HomeCategoryActivity activity = home("no", "Splash");
        Backend.waitFor(() -> "Restart And Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.center_progress).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are both reported disconnected, so the connectivity check fails for
        // either type and only the internet toast appears.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        home("no", "Splash");
        assertEquals("Try Again & Check Your Internet", ShadowToast.getTextOfLatestToast());

        // A Wi-Fi-only device has no mobile network at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Without this reset the assert below could pass on the toast left by the previous launch.
        ShadowToast.reset();
        home("no", "Splash");
        assertEquals("Try Again & Check Your Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerMenuOpensEachItemAndHighlightsIt() throws Exception {
        HomeCategoryActivity activity = home("no", "Splash");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View menu = null;
        // Keeps the last ImageButton among the toolbar's children and treats it as the drawer
        // toggle. If there is none, menu stays null and the click below throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                menu = toolbar.getChildAt(i);
            }
        }
        menu.performClick();
        // Each toggle click starts an animated slide, so the drawer is stepped until it stops:
        // open after the first click, hidden after the second.
        Backend.waitFor(() -> settled(drawer) && drawer.isDrawerOpen(GravityCompat.START));
        menu.performClick();
        Backend.waitFor(() -> settled(drawer) && !drawer.isDrawerVisible(GravityCompat.START));

        Intent like = click(activity, R.id.txt_like_wallpaper);
        assertEquals(wallpapersActivity.class.getName(), like.getComponent().getClassName());
        assertEquals("Like", like.getStringExtra("from"));
        Intent newWallpaper = click(activity, R.id.txt_new);
        assertEquals(HomeCategoryActivity.class.getName(), newWallpaper.getComponent().getClassName());
        assertEquals("yes", newWallpaper.getStringExtra("isnew"));
        assertEquals(Constants.APP_URL, click(activity, R.id.txt_rate).getDataString());
        assertEquals(Intent.ACTION_CHOOSER, click(activity, R.id.txt_share).getAction());
        assertEquals(Constants.ACCOUNT_URL, click(activity, R.id.txt_more).getDataString());
        Intent about = click(activity, R.id.txt_about);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // After the last tap only the About item has the ic_selected background, while Remove Ads
        // keeps a plain colour.
        assertEquals(R.drawable.ic_selected, shadowOf(activity.findViewById(R.id.txt_about).getBackground()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.txt_remove_ads).getBackground() instanceof ColorDrawable);

        // The About intent is run in its own activity to check its web view loads
        // Constants.AboutUs; the page is also fetched to confirm it serves About Us content.
        WebView page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get().findViewById(R.id.web_about);
        assertEquals(Constants.AboutUs, shadowOf(page).getLastLoadedUrl());
        String html = new String(new URL(Constants.AboutUs).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("About Us"));

        assertEquals("N E W  W A L L P A P E R", ((Toolbar) home("yes", "Splash").findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void ratingPopupOnFirstAndEveryThirtiethOpen() throws Exception {
        HomeCategoryActivity activity = home("no", "Splash");
        // With no stored open counter the popup shows on the first launch. The positive button's
        // work is posted, so the looper is idled before reading the started intent.
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Constants.APP_URL, shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        // Worked example: with the counter at "28", the next open shows nothing and the one after
        // shows the popup and stores "0", restarting the thirty-open cycle.
        pref.setString(AppPref.OPEN_TIME, "28");
        home("no", "Splash");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        home("no", "Splash");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("0", AppPref.getString(AppPref.OPEN_TIME));
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithinFourSeconds() throws Exception {
        HomeCategoryActivity activity = home("no", "Splash");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // While the drawer is open, a back press only closes it and must not show the exit toast.
        drawer.openDrawer(GravityCompat.START);
        Backend.waitFor(() -> settled(drawer) && drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        Backend.waitFor(() -> settled(drawer) && !drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Idling five seconds lets the exit hint lapse. The next press then counts as a first
        // press again and the process lives, while a press right after it kills the process.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onBackPressed();
        assertFalse(org.robolectric.shadows.ShadowProcess.wasKilled(Process.myPid()));
        activity.onBackPressed();
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void removeAdsWithoutLoginSendsToLogin() {
        HomeCategoryActivity activity = home("no", "Splash");
        // No login id is stored here, so Remove Ads leads to LoginActivity instead of a purchase.
        Intent login = click(activity, R.id.txt_remove_ads);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("After Login Try Again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boughtRemovalIsRecordedAndRemovesAds() throws Exception {
        // The login id is also the device number used later to check the backend's record.
        pref.setLoginId("buyer-1");
        HomeCategoryActivity activity = home("no", "Splash");
        View removeAds = activity.findViewById(R.id.txt_remove_ads);
        // The click listener is not attached when setup returns, so the test waits for one before
        // clicking.
        Backend.waitFor(() -> shadowOf(removeAds).getOnClickListener() != null);
        BillingClient.setNextPurchase(new Purchase("{\"orderId\":\"GPA.1234\",\"purchaseToken\":\"token-1\"}", ""));
        removeAds.performClick();
        // The purchase counts as done once the activity stores the removal flag. The backend must
        // then report this device with isRemoveAds 1 and the in-app product code.
        Backend.waitFor(() -> pref.getRemoveAdsStatus());
        assertEquals("Success! Plan Buy Successfully", ShadowToast.getTextOfLatestToast());
        RemoveAdsCheck check = removeAdsCheck("buyer-1");
        assertEquals(1, (int) check.isRemoveAds);
        assertEquals(Constants.IN_APP_SKU, check.data.get(0).productCode);

        // After the purchase, a fresh activity no longer has the item in its view tree, yet its
        // removeAdsText field still answers a click with the already-bought toast.
        activity = home("no", "Splash");
        assertNull(activity.findViewById(R.id.txt_remove_ads));
        activity.removeAdsText.performClick();
        assertEquals("You are already buy, Remove ads!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidFlowStartedFromLoginReportsCancelAndKeepsAds() throws Exception {
        pref.setLoginId("buyer-2");
        // With ON set to Login and a login id stored, the purchase flow starts without a click.
        // With no purchase queued it ends cancelled, and neither the local flag nor the backend
        // records a removal.
        home("no", "Login");
        Backend.waitFor(() -> "Cancel! Plan Buy Canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pref.getRemoveAdsStatus());
        assertEquals(0, (int) removeAdsCheck("buyer-2").isRemoveAds);
    }
}
