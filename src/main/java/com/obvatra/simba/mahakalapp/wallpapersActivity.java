/*
 * Shows the media of one category in a two-column grid, with tabs for wallpapers, videos and
 * statuses, or shows only the liked wallpapers saved in the local database. The launching intent
 * decides the mode: a "from" extra of "Like" reads the database and hides the tabs, and anything
 * else reads "category_id" and fetches wallpapers from the server. Each tab fetches its own file
 * type once through the same list call and keeps the reversed result in its own list. Tab clicks
 * swap which of the three RecyclerViews is visible and highlight the chosen button.
 */
package com.obvatra.simba.mahakalapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.adapter.StatusRecycler_adapter;
import com.obvatra.simba.mahakalapp.adapter.VideoRecyclerAdapter;
import com.obvatra.simba.mahakalapp.adapter.subcatpic_adapter;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.MySqldatabase;
import com.obvatra.simba.mahakalapp.util.RecyclerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class wallpapersActivity extends Activity {

  RecyclerView videoRecycler,statusRecycler,subcatRecycler;
  Context context;
  ImageView backButton;
  LinearLayout adContainer;
  ProgressBar progressBar;
  /**
   * Holds either the liked items from the database or the server's wallpaper list, depending on
   * mode; the wallpaper tab uses its emptiness to decide whether to fetch.
   */
  List<FileList.Datum> wallpapers = new ArrayList<>();
  List<FileList.Datum> videos = new ArrayList<>();
  /**
   * Stays empty until the status fetch succeeds, so the status tab keeps fetching on each tap
   * until then.
   */
  List<FileList.Datum> statuses = new ArrayList<>();

  Button wallpaperButton,videoButton,statusButton;
  /**
   * Stays null in Like mode, where no server request is made.
   */
  String categoryId=null;
  AppPref prefs;
  AdmobAds admobAds;

  /**
   * Kept as a field because the video tab treats a null adapter as "not fetched yet".
   */
  private VideoRecyclerAdapter adapter;
  LinearLayout tabLayout;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Locks the screen to portrait.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.wallpaper_list);

    context = this;
    prefs = new AppPref(context);
    // The remove-ads preference is passed in so the ad helper and the adapters built with it can
    // follow it.
    admobAds = new AdmobAds(this, prefs.getRemoveAdsStatus());
    videoRecycler = findViewById(R.id.recycler_view);
    statusRecycler = findViewById(R.id.recycler_statusview);
    subcatRecycler = findViewById(R.id.grid_subcat);
    adContainer = findViewById(R.id.ad_parent_ll);
    AdView adView = new AdView(this);
    adView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    adView.setAdSize(AdSize.SMART_BANNER);

    adContainer.addView(adView);
    admobAds.adBannerLoad(adView);

    // With ads removed, all three grids are stretched to fill their parent with no margin; one
    // params object is shared by the three views.
    if (prefs.getRemoveAdsStatus()){
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      params.setMargins(0, 0, 0, 0);
      videoRecycler.setLayoutParams(params);
      statusRecycler.setLayoutParams(params);
      subcatRecycler.setLayoutParams(params);
    }
    TextView wallpapersActivityTitle = findViewById(R.id.wall_toolbar_title);
    backButton = findViewById(R.id.wall_toolbar_back);
    wallpaperButton = findViewById(R.id.btn_wallpaper);
    videoButton= findViewById(R.id.btn_video);
    statusButton= findViewById(R.id.btn_status);
    tabLayout = findViewById(R.id.ly_tab);


    Typeface customFont = Typeface.createFromAsset(context.getAssets(), "Cronus_Round.otf");
    wallpapersActivityTitle.setText(getIntent().getStringExtra("category"));
    wallpapersActivityTitle.setTypeface(customFont);
    wallpaperButton.setTypeface(customFont);
    videoButton.setTypeface(customFont);
    statusButton.setTypeface(customFont);

    // Each RecyclerView needs its own layout manager, so three separate two-column managers are
    // built.
    GridLayoutManager wallpaperGridManager = new GridLayoutManager(this, 2);
    GridLayoutManager videoGridManager = new GridLayoutManager(this, 2);
    GridLayoutManager statusGridManager = new GridLayoutManager(this, 2);
    subcatRecycler.setLayoutManager(wallpaperGridManager);
    videoRecycler.setLayoutManager(videoGridManager);
    statusRecycler.setLayoutManager(statusGridManager);

    progressBar=findViewById(R.id.center_progress);

    Intent intent = getIntent();
    if (intent != null) {
      // Expects a "from" extra; only the exact value "Like" selects the offline liked-items mode.
      if (intent.getStringExtra("from").equals("Like")) {
        MySqldatabase mySqldatabase = new MySqldatabase(this);
        mySqldatabase.openDB();
        wallpapers = mySqldatabase.getFullList();
        mySqldatabase.closeDB();
        subcatpic_adapter likedAdapter = new subcatpic_adapter(wallpapers, R.layout.wallpaper_list_item, this, admobAds);
        subcatRecycler.setAdapter(likedAdapter);
        progressBar.setVisibility(View.GONE);
        // The tabs are hidden because liked items have no video or status counterpart.
        tabLayout.setVisibility(View.GONE);

      } else {
        categoryId = intent.getStringExtra("category_id");
        Log.e(">>>" + intent.getStringExtra("category_title"), intent.getStringExtra("category_id").toLowerCase() + "cccccc " + intent.getStringExtra("category_img_url"));
        // Only a category titled exactly "M A H A K A L" keeps the status tab; every other
        // category shows only the wallpaper and video tabs.
        if (intent.getStringExtra("category").equals("M A H A K A L")) {
          tabLayout.setVisibility(View.VISIBLE);
        }else {
          tabLayout.setVisibility(View.VISIBLE);
          statusButton.setVisibility(View.GONE);

        }
        // Loads the wallpaper tab first, and only when a network is connected.
        callservice();
      }
    }

    setClick();

  }

  /**
   * Fetches the category's "Wallpaper" files, reverses their order and shows them in the wallpaper
   * grid.
   */
  private void MyCateGoryHendler() {

    progressBar.setVisibility(View.VISIBLE);
    HashMap<String, String> param = new HashMap<>();
    // The session key from preferences goes with every request as "acc-key".
    param.put("acc-key", prefs.getSession());
    param.put("mahadev_gods_category_id", categoryId);
    param.put("file_type", "Wallpaper");
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<FileList> call = apiInterface.FILE_LIST_CALL(param);
    call.enqueue(new Callback<FileList>() {
      @Override
      public void onResponse(Call<FileList> call, Response<FileList> response) {

        progressBar.setVisibility(View.GONE);

        try{
          if(response.isSuccessful() && response.body()!=null) {
            // The body's status is a string, so only the literal "true" counts as success; any
            // other value shows the retry toast, while a failed HTTP response shows nothing.
            if (response.body().status.equals("true")) {

              // Caches the whole response as JSON under MainListImage; the video fetch writes the
              // same key, so the later of the two wins.
              prefs.setString(AppPref.MainListImage, new Gson().toJson(response.body()));
              wallpapers = response.body().data;
              // Reverses the response list in place before the adapter receives it, so the item
              // order is the reverse of the server's.
              Collections.reverse(wallpapers);
              subcatpic_adapter adapter = new subcatpic_adapter(wallpapers, R.layout.wallpaper_list_item, wallpapersActivity.this, admobAds);
              subcatRecycler.setAdapter(adapter);


            } else {
              Toast.makeText(context, "Try Again & Check Your Internet", Toast.LENGTH_LONG).show();
            }

          }
        }catch (Exception e){
          progressBar.setVisibility(View.GONE);
        }


      }

      @Override
      public void onFailure(Call<FileList> call, Throwable t) {
        Log.i("CALL", "onFailure: ");

        t.printStackTrace();
        progressBar.setVisibility(View.GONE);

      }
    });

  }

  /**
   * Fetches "Status" files into the status grid the same way; unlike the other two fetches it has
   * no try/catch and does not cache the response.
   */
  private void MyCateGoryStatus() {

    progressBar.setVisibility(View.VISIBLE);
    HashMap<String, String> param = new HashMap<>();
    param.put("acc-key", prefs.getSession());
    param.put("mahadev_gods_category_id", categoryId);
    param.put("file_type", "Status");
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<FileList> call = apiInterface.FILE_LIST_CALL(param);
    call.enqueue(new Callback<FileList>() {
      @Override
      public void onResponse(Call<FileList> call, Response<FileList> response) {

        progressBar.setVisibility(View.GONE);
        if(response.isSuccessful() && response.body()!=null) {
          if (response.body().status.equals("true")) {
            statuses = response.body().data;
            Collections.reverse(statuses);
            StatusRecycler_adapter adapter = new StatusRecycler_adapter(statuses, R.layout.wallpaper_list_item, wallpapersActivity.this, admobAds);
            statusRecycler.setAdapter(adapter);

          } else {
            Toast.makeText(context, "Try Again & Check Your Internet", Toast.LENGTH_LONG).show();
          }

        }

      }

      @Override
      public void onFailure(Call<FileList> call, Throwable t) {
        Log.i("CALL", "onFailure: ");

        t.printStackTrace();
        progressBar.setVisibility(View.GONE);

      }
    });


  }


  /**
   * Fetches "Video" files; the adapter field is set only on success, so a failed or rejected
   * request leaves it null and the next video tab tap retries.
   */
  private void MyVideo() {

    progressBar.setVisibility(View.VISIBLE);
    HashMap<String, String> param = new HashMap<>();
    param.put("acc-key", prefs.getSession());
    param.put("mahadev_gods_category_id", categoryId);
    param.put("file_type", "Video");
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
    Call<FileList> call = apiInterface.FILE_LIST_CALL(param);
    call.enqueue(new Callback<FileList>() {
      @Override
      public void onResponse(Call<FileList> call, Response<FileList> response) {

        progressBar.setVisibility(View.GONE);

        try{
          if(response.isSuccessful() && response.body()!=null) {
            if (response.body().status.equals("true")) {

              prefs.setString(AppPref.MainListImage, new Gson().toJson(response.body()));
              videos = response.body().data;
              Collections.reverse(videos);
              adapter = new VideoRecyclerAdapter(wallpapersActivity.this, videos, admobAds);
              videoRecycler.setAdapter(adapter);

            } else {
              Toast.makeText(context, "Try Again & Check Your Internet", Toast.LENGTH_LONG).show();
            }

          }
        }catch (Exception e){
          progressBar.setVisibility(View.GONE);
        }


      }

      @Override
      public void onFailure(Call<FileList> call, Throwable t) {
        Log.i("CALL", "onFailure: ");

        t.printStackTrace();
        progressBar.setVisibility(View.GONE);

      }
    });


  }


  /**
   * Wires the back button, the three tabs and item taps in the video grid.
   */
  private void setClick() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    wallpaperButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        changeBackgroud(0);

        // An empty list means not loaded yet; a server reply with zero items also stays empty, so
        // each tap fetches again.
        if (wallpapers.size()==0){
          MyCateGoryHendler();
        }

        subcatRecycler.setVisibility(View.VISIBLE);
        videoRecycler.setVisibility(View.GONE);
        statusRecycler.setVisibility(View.GONE);

      }
    });
    videoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        changeBackgroud(1);

        // videos are fetched only until an adapter has been created
        if (adapter==null){
          MyVideo();
        }
        videoRecycler.setVisibility(View.VISIBLE);
        subcatRecycler.setVisibility(View.GONE);
        statusRecycler.setVisibility(View.GONE);

      }
    });

    statusButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        changeBackgroud(2);
        if (statuses.size()==0){
          MyCateGoryStatus();
        }

        statusRecycler.setVisibility(View.VISIBLE);
        videoRecycler.setVisibility(View.GONE);
        subcatRecycler.setVisibility(View.GONE);

      }
    });

   // Item taps are detected with a touch listener on the video grid, and the position indexes the
   // videos list, which matches the adapter's data.
   videoRecycler.addOnItemTouchListener(new RecyclerListener(wallpapersActivity.this, new RecyclerListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // Resets the stored duration to a single space before the player opens.
        prefs.setString(AppPref.Duration, " ");
        Intent intent = new Intent(wallpapersActivity.this, FullVideActivity.class);
        // The playable URL is the item's base path joined directly to its file name, with no
        // separator added.
        intent.putExtra("videourl", videos.get(position).pathimg + videos.get(position).fileName);
        intent.putExtra("song_name", videos.get(position).description);
        intent.putExtra("filename", videos.get(position).fileName);
        intent.putExtra("video_view", videos.get(position).fileType);
        startActivity(intent);

      }
    }));



  }


  /**
   * Calls the wallpaper fetch only if Wi-Fi or mobile data reports connected; otherwise it shows
   * the retry toast.
   */
  public void callservice() {

    try {
      // ConnectivityManager check for network present or not
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo mobNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      // Any exception during the check, such as a null NetworkInfo for a network type the device
      // lacks, falls into the catch and shows the same toast.
      if (wifiNetwork.isConnected() == true || mobNetwork.isConnected() == true) {

        MyCateGoryHendler();

      } else {
        Toast.makeText(context, "Try Again & Check Your Internet", Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      Toast.makeText(context, "Try Again & Check Your Internet", Toast.LENGTH_LONG).show();
    }


  }


  /**
   * Button index 0 is wallpaper, 1 is video and 2 is status; the chosen one gets the selected
   * drawable and the other two get the plain blue colour, and any other number changes nothing.
   */
  public void changeBackgroud(int buttonNumber) {
    switch (buttonNumber) {
      case 0:
        wallpaperButton.setBackgroundResource(R.drawable.button_selected);
        videoButton.setBackgroundColor(getResources().getColor(R.color.bgBlue));

        statusButton.setBackgroundColor(getResources().getColor(R.color.bgBlue));

        break;
      case 1:
        videoButton.setBackgroundResource(R.drawable.button_selected);
        wallpaperButton.setBackgroundColor(getResources().getColor(R.color.bgBlue));

        statusButton.setBackgroundColor(getResources().getColor(R.color.bgBlue));

        break;
      case 2:
        statusButton.setBackgroundResource(R.drawable.button_selected);
        wallpaperButton.setBackgroundColor(getResources().getColor(R.color.bgBlue));

        videoButton.setBackgroundColor(getResources().getColor(R.color.bgBlue));

        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Simply finishes, with no state handed back to the caller.
    finish();
  }

  @Override
  protected void onResume() {
    Intent intent = getIntent();
    // In Like mode the liked list is reread on every resume, so items liked or unliked in another
    // screen show up on return; on first launch this runs right after the same load in onCreate.
    if (intent.getStringExtra("from").equals("Like")) {
      MySqldatabase mySqldatabase = new MySqldatabase(this);
      mySqldatabase.openDB();
      wallpapers = mySqldatabase.getFullList();
      mySqldatabase.closeDB();
      subcatpic_adapter likedAdapter = new subcatpic_adapter(wallpapers, R.layout.wallpaper_list_item, this, admobAds);
      subcatRecycler.setAdapter(likedAdapter);
      progressBar.setVisibility(View.GONE);
    }
    super.onResume();
  }

}
