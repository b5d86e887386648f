/*
 * Shows the wallpaper category list from the server in a RecyclerView, with a navigation drawer
 * menu, a banner ad, a periodic rating prompt and a remove-ads purchase entry. onCreate must
 * create AppPref and AdmobAds first, because initView reads preferences and the list adapter
 * receives admobAds. Views must be bound before inAppLoginConfig, setClick and callservice use
 * them. The "isnew" intent extra picks the toolbar title and which drawer item is highlighted. The
 * highlighted item is kept through menuTexts, whose positions are the indexes passed to
 * setTextSelect.
 */
package com.obvatra.simba.mahakalapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.adapter.CategoryListAdapter;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.google.in.purchase.InAppPurchase;
import com.obvatra.simba.mahakalapp.gsonclass.CategoryList;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.obvatra.simba.mahakalapp.util.LogTag;
import com.obvatra.simba.mahakalapp.util.PublicMethod;
import com.obvatra.simba.mahakalapp.util.RateUsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeCategoryActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    RecyclerView categoryRecycler;
    TextView
            headerText,
            likeWallpaperText,
            shareText,
            aboutText,
            moreText,
            rateText,
            homeText,
            removeAdsText;
    private AdView adView;
    private AppPref appPref;
    public static HashMap<Integer, Bitmap> bitmapHashMap = new HashMap<>();
    private ProgressBar center_progress;
    /**
     * Replaced by the server's data list on every successful HTTP response, before the status
     * field is checked.
     */
    private List<CategoryList.Datum> mCategoryList = new ArrayList<>();
    LinearLayout adContainer;
    /**
     * Order sets the indexes used by setTextSelect: 0 home, 1 like wallpaper, 2 rate, 3 share, 4
     * more, 5 remove ads, 6 about.
     */
    List<TextView> menuTexts = new ArrayList<>();

    /**
     * Sends the saved session under the "acc-key" header map and runs the request asynchronously.
     * The result only reaches the screen through the callbacks below.
     */
    private void MyCateGoryHandler() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", appPref.getSession());
        Call<CategoryList> call = ApiClient.getClient().create(ApiInterface.class).CATEGORY_LIST_CALL(map);
        call.enqueue(new Callback<CategoryList>() {
            @Override
            public void onResponse(Call<CategoryList> call, Response<CategoryList> response) {
                // A non-2xx response or an empty body does nothing at all, so the progress bar
                // stays visible and no message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    CategoryList categoryList = response.body();
                    mCategoryList = categoryList.data;
                    // Only the exact string "false" counts as a failure; any other status value
                    // fills the list.
                    if (categoryList.status.equals("false")) {
                        Toast.makeText(HomeCategoryActivity.this, "Restart And Try Again", Toast.LENGTH_LONG).show();
                    } else {
                        // Uses the admobAds field, which onCreate sets before callservice runs.
                        categoryRecycler.setAdapter(new CategoryListAdapter(mCategoryList, HomeCategoryActivity.this,admobAds));
                        center_progress.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CategoryList> call, Throwable t) {
                // The progress bar is not hidden here, so it keeps spinning behind the toast.
                Log.e(LogTag.API_EXCEPTION, "Category List", t);
                PublicMethod.showToast(HomeCategoryActivity.this, "Server Not Response restart and try again");
            }
        });
    }

    private void callservice() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the Wi-Fi and mobile networks are checked. Without either, the category request is
        // never sent. A device without a Wi-Fi or mobile radio has no info for it.
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifiNetwork != null && wifiNetwork.isConnected()) || (mobNetwork != null && mobNetwork.isConnected())) {
            MyCateGoryHandler();
        } else
            Toast.makeText(this, "Try Again & Check Your Internet", Toast.LENGTH_LONG).show();
    }


    /**
     * Sets up the remove-ads menu item for three states. A logged-out user is sent to
     * LoginActivity and this screen is closed. A logged-in user who has already paid gets a toast.
     * A logged-in user who has not paid gets a billing connection.
     */
    private void inAppLoginConfig() {

        if (!appPref.isLogin()) {
            removeAdsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(HomeCategoryActivity.this, "After Login Try Again...", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(HomeCategoryActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }

        if (appPref.getRemoveAdsStatus() && appPref.isLogin()) {
            removeAdsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(HomeCategoryActivity.this, "You are already buy, Remove ads!", Toast.LENGTH_LONG).show();
                }
            });
        } else if (!appPref.getRemoveAdsStatus() && appPref.isLogin()) {

            Intent intent = getIntent();
            if (intent != null) {
                // When the "ON" extra equals Constants.ON[2], billing is started in "click" mode,
                // so the purchase flow opens as soon as the SKU details arrive instead of waiting
                // for a tap.
                String str = intent.getStringExtra("ON");
                if (str != null)
                    if (str.equals(Constants.ON[2])) {
                        initInAppPurchase("click");
                    }
            }
            // Runs for every logged-in user without the purchase, whether or not the call above
            // ran. Each call builds a new InAppPurchase and stores it in the same inAppPurchase
            // field.
            initInAppPurchase(null);
        }

    }

    /**
     * Registers the purchase result handlers and the SKU callback before startConnection, so they
     * are in place when billing answers. A non-null str makes the SKU callback fire the purchase
     * click at once. Null only binds the click to the menu item.
     */
    private void initInAppPurchase(@Nullable String str) {
        inAppPurchase = new InAppPurchase(this, this);
        inAppPurchase.setHandlePurchase(new InAppPurchase.HandlePurchase() {
            @Override
            public void purchaseOK(@NonNull BillingResult billingResult, @Nullable Purchase purchase) {
                Toast.makeText(HomeCategoryActivity.this, "Success! Plan Buy Successfully", Toast.LENGTH_LONG).show();
                // purchaseOK reports the order id with an "F=" prefix, while purchaseDone below
                // sends the bare order id.
                inAppPurchase.purchaseOKApi("Complete", HomeCategoryActivity.this, "F=" + purchase.getOrderId());
            }

            @Override
            public void purchaseCANCEL(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
                Toast.makeText(HomeCategoryActivity.this, "Cancel! Plan Buy Canceled", Toast.LENGTH_LONG).show();
                // Cancel and error outcomes report an empty order id.
                inAppPurchase.purchaseOKApi("Cancel", HomeCategoryActivity.this, "");
            }

            @Override
            public void purchaseDone(@NonNull BillingResult billingResult, @Nullable Purchase purchase) {
                Toast.makeText(HomeCategoryActivity.this, "Success! Plan Buy Successfully", Toast.LENGTH_LONG).show();
                inAppPurchase.purchaseOKApi("Complete", HomeCategoryActivity.this, purchase.getOrderId());
            }

            @Override
            public void purchaseERROR(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
                Toast.makeText(HomeCategoryActivity.this, "Fail! Plan Buy In Error", Toast.LENGTH_LONG).show();
                inAppPurchase.purchaseOKApi("Fail", HomeCategoryActivity.this, "");
            }
        });
        inAppPurchase.setSkuItemName("ads_remove_month_consume");
        inAppPurchase.setBilling(new InAppPurchase.Billing() {
            @Override
            public void skuResponse(BillingResult billingResult, List<SkuDetails> skulist) {
                // str is the captured method argument, so the choice is fixed when
                // initInAppPurchase is called, not when SKUs arrive.
                if (str != null) {
                    inAppPurchase.getOnClickListener().onClick(removeAdsText);
                    Log.e(LogTag.CHECK_DEBUG, "Call Direct remove ads!");
                } else
                    removeAdsText.setOnClickListener(inAppPurchase.getOnClickListener());
            }
        });
        inAppPurchase.startConnection();
    }

    /**
     * Binds views, styles the toolbar and menu, picks the highlighted item and counts app opens.
     * It reads appPref, so appPref must already exist.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        final String str = getIntent().getStringExtra("isnew");
        // "no" gives the home title. Any other value, such as "yes" from the New item, gives the
        // new-wallpaper title.
        if (str.equals("no"))
            toolbar.setTitle("M A H A K A L");
        else
            toolbar.setTitle("N E W  W A L L P A P E R");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Cronus_Round.otf");
        // The toolbar title is a child TextView, so the font can only be set by scanning the
        // children.
        for (int i = 0; i < toolbar.getChildCount(); i++) { //Manipulating font of title in toolbar
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface, Typeface.BOLD);
            }
        }

        setSupportActionBar(toolbar);
        drawerLayout =  findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        categoryRecycler =  findViewById(R.id.list_category);
        headerText =  findViewById(R.id.txt_header_view);
        likeWallpaperText =  findViewById(R.id.txt_like_wallpaper);
        shareText =  findViewById(R.id.txt_share);
        aboutText =  findViewById(R.id.txt_about);
        moreText =  findViewById(R.id.txt_more);
        removeAdsText =  findViewById(R.id.txt_remove_ads);
        // The view is detached from its parent when ads are already removed. The field still
        // refers to it, so the setTypeface and menuTexts calls below still work on the detached
        // view.
        if (appPref.getRemoveAdsStatus()) {
            ViewGroup vg = (ViewGroup) removeAdsText.getParent();
            vg.removeView(removeAdsText);
        }
        homeText =  findViewById(R.id.txt_home);

        rateText = findViewById(R.id.txt_rate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        center_progress = findViewById(R.id.center_progress);
        categoryRecycler.setLayoutManager(linearLayoutManager);
        homeText.setTypeface(typeface);
        likeWallpaperText.setTypeface(typeface);
        rateText.setTypeface(typeface);
        shareText.setTypeface(typeface);
        moreText.setTypeface(typeface);
        removeAdsText.setTypeface(typeface);
        aboutText.setTypeface(typeface);
        headerText.setTypeface(typeface);

        menuTexts.add(homeText);
        menuTexts.add(likeWallpaperText);
        menuTexts.add(rateText);
        menuTexts.add(shareText);
        menuTexts.add(moreText);
        menuTexts.add(removeAdsText);
        menuTexts.add(aboutText);
        // Index 0 is home and 1 is like wallpaper, matching menuTexts.
        if (str.equals("no"))
            setTextSelect(0);
        else
            setTextSelect(1);
        // Count app opens and ask for a rating on first open and every 30th open
        if (!AppPref.getString(AppPref.OPEN_TIME).equals(" ")) {
            // The counter is stored as text. A stored "28" becomes 29 with no prompt. The next
            // open makes it 30, shows the prompt and resets the value to "0", so the prompt comes
            // back 30 opens later.
            int time = Integer.parseInt(AppPref.getString(AppPref.OPEN_TIME));
            time++;
            appPref.setString(AppPref.OPEN_TIME, String.valueOf(time));
            if (time == 30) {
                showRatingPopUp();
                appPref.setString(AppPref.OPEN_TIME, "0");
            }
        } else {
            showRatingPopUp();
            appPref.setString(AppPref.OPEN_TIME, "0");
        }

        // The banner AdView is added to this container at the end of onCreate.
        adContainer = findViewById(R.id.home_category_parent_LL);
    }

    /**
     * The built-in drawer indicator is turned off and replaced by a menu icon whose click opens or
     * closes the drawer by hand. The remove-ads item is not wired here; inAppLoginConfig does
     * that.
     */
    private void setClick() {
        ActionBarDrawerToggle mToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

        };
        mToggle.setDrawerIndicatorEnabled(false);
        mToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerVisible(GravityCompat.START))
                    drawerLayout.closeDrawer(GravityCompat.START);
                else
                    drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        mToggle.syncState();
        likeWallpaperText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        homeText.setOnClickListener(this);
        // The "new" entry is looked up here rather than kept in a field, and it shares the same
        // onClick switch.
        findViewById(R.id.txt_new).setOnClickListener(this);

    }
    private void showRatingPopUp() {
        new RateUsDialog(this).show();
    }

    /**
     * Set on the first back press and cleared 4000 ms later, so only a second press within that
     * window exits.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (backPressedOnce) {
            // Ends the whole process rather than only finishing this activity.
            Process.killProcess(Process.myPid());
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 4000);
        }
    }

    /**
     * Each item highlights its own index before starting its Intent. Home and New both relaunch
     * this activity with FLAG_ACTIVITY_CLEAR_TOP and differ only in their extras.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.txt_like_wallpaper:
                setTextSelect(1);
                i = new Intent(this, wallpapersActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("category", "Like").putExtra("from", "Like");
                startActivity(i);
                break;
            case R.id.txt_home:
                setTextSelect(0);
                i = new Intent(this, HomeCategoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("category", "MAHAKAL").putExtra("isnew", "no").putExtra("from", "New");
                startActivity(i);
                break;
            case R.id.txt_about:
                setTextSelect(6);
                i = new Intent(this, AboutUsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.txt_rate:
                setTextSelect(2);
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constants.APP_URL));
                startActivity(i);
                break;
            case R.id.txt_share:
                setTextSelect(3);
                i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "Download MAHAKAL APP\n" + Constants.APP_URL);
                // Wraps the send Intent in a chooser, so the user always picks the target app.
                i = Intent.createChooser(i, "Share via");
                startActivity(i);
                break;
            case R.id.txt_new:
                setTextSelect(1);
                i = new Intent(this, HomeCategoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("category", "New Wallpaper").putExtra("isnew", "yes").putExtra("from", "New");
                startActivity(i);
                break;
            case R.id.txt_more:
                setTextSelect(4);
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constants.ACCOUNT_URL));
                startActivity(i);
                break;

        }
        // Runs after any click, including ids not listed in the switch.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    InAppPurchase inAppPurchase;
    AdmobAds admobAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home_category);

        appPref = new AppPref(this);
        // Receives the remove-ads flag, so ad loading can depend on whether the user has paid.
        admobAds = new AdmobAds(this,appPref.getRemoveAdsStatus());
        initView();
        inAppLoginConfig();

        setClick();
        callservice();

        // A new local AdView is created and added to the container; the adView field is not
        // assigned.
        AdView adView = new AdView(this);
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adView.setLayoutParams(params);
        // SMART_BANNER sizes the banner to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adContainer.addView(adView);

        admobAds.adBannerLoad(adView);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When returning to this screen, the title and highlight are restored from the launch
        // extra, because onClick highlighted another item before leaving.
        if (getIntent().getStringExtra("isnew").equals("yes")) {
            toolbar.setTitle("N E W  W A L L P A P E R");
            setTextSelect(1);
        } else {
            toolbar.setTitle("M A H A K A L");
            setTextSelect(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Highlights the item at position and paints every other item with the bgBlue color. For
     * example, 2 marks rate and clears the other six. An index outside 0–6 leaves every item
     * unhighlighted.
     */
    public void setTextSelect(int position) {
        for (int i = 0; i < menuTexts.size(); i++) {
            TextView tv = menuTexts.get(i);
            if (i == position) {
                tv.setBackgroundResource(R.drawable.ic_selected);
            } else
                tv.setBackgroundColor(getResources().getColor(R.color.bgBlue));
        }
    }
}
