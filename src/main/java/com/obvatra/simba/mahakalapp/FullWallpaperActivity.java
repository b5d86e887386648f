/*
 * Shows a swipeable full-screen pager of wallpapers, built from a JSON list and a start index
 * passed in the launching Intent, and lets the user like, share, download or set the current image
 * as the device wallpaper. Share, download and set-wallpaper each go through an interstitial ad
 * call first, and run their action when the ad fails to load, is dismissed or fails to show. Each
 * action then fetches the decoded bitmap for imageUrl through the Fresco pipeline and works with
 * it inside a subscriber callback. imageUrl and the like icon are refreshed from the page scroll
 * listener, likes live in a local database keyed by each item's id, and pendingAction records
 * which action to resume once the storage permission request returns.
 */
package com.obvatra.simba.mahakalapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.obvatra.simba.mahakalapp.util.LogTag;
import com.obvatra.simba.mahakalapp.util.MySqldatabase;
import com.obvatra.simba.mahakalapp.util.PublicMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FullWallpaperActivity extends Activity {

    public ViewPager full_wallpaper;
    ImageView downloadButton, shareButton, setWallButton, homeButton, nextButton, backButton, likeImage;
    ProgressBar progressBar;
    Context context;
    /**
     * Replaced in onCreate by the list parsed from the "images" extra; the pager adapter holds the
     * same list, so positions in both always refer to the same item.
     */
    ArrayList<FileList.Datum> images = new ArrayList<FileList.Datum>();
    WallpaperManager wallpaperManager;
    /**
     * Set by getLocationBitmapUri and read later by onActivityResult, so it must still hold the
     * shared file's Uri when the app picker returns.
     */
    Uri imageUri;  //for sharing
    /**
     * Set only by saveImageFile just before scanGalarry runs, which broadcasts a scan for this
     * file.
     */
    File savedFile;
    AppPref appPref;
    AdmobAds admobAds;
    LinearLayout adContainer;

    int startIndex;
    /**
     * Assigned only in onPageScrolled, so share, download and set-wallpaper all act on whichever
     * page that callback last reported.
     */
    String imageUrl;
    FrameLayout backTopButton, likeButton;
    /**
     * Holds "save" or "bitmap" so onRequestPermissionsResult knows which action to restart; it
     * stays "" until one of them first runs.
     */
    String pendingAction = "";
    /**
     * Static, so it is shared by every instance of this activity; each PleaseWaitShow call
     * replaces the reference, and dismissDialog only closes the most recent one.
     */
    private static ProgressDialog progressDialog;

    public static void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Used by the back button with i = 1, e.g. page 4 gives 3; ViewPager clamps the target into
     * range, so on page 0 it stays on the first page.
     */
    private int getItem(int i) {
        return full_wallpaper.getCurrentItem() - i;
    }

    /**
     * Used by the next button with i = 1; on the last page the clamped target leaves the pager
     * where it is.
     */
    private int next_getItem(int i) {
        return full_wallpaper.getCurrentItem() + i;
    }

    /**
     * Closes the wait dialog, then asks the media scanner to index savedFile so the downloaded
     * image shows up in gallery apps; it relies on savedFile having just been written by
     * saveImageFile.
     */
    private void scanGalarry() {
        dismissDialog();
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(savedFile);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Makes a fresh dialog on each call and blocks touch-outside and back cancelling, so it stays
     * up until a fetch callback calls dismissDialog.
     */
    public void PleaseWaitShow() {
        progressDialog = new ProgressDialog(FullWallpaperActivity.this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * Writes the bitmap to a timestamped file in the public Downloads folder and stores its file
     * Uri in imageUri for the share step. On IOException, imageUri is null, so nothing is shared.
     */
    public Uri getLocationBitmapUri(Bitmap paramBitmap) {

        imageUri = null;
        try {
            // A millisecond timestamp in the name keeps repeated shares from overwriting one
            // another; mkdirs makes sure the Downloads folder exists before the stream opens.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "temp" + System.currentTimeMillis() + ".jpeg");
            file.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // JPEG at quality 90 keeps shared files smaller than the quality-100 copies written by
            // saveImageFile.
            paramBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.close();
            imageUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageUri;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Returns early when the user backs out of the picker, which leaves data or its
            // component empty.
            if (data == null || data.getComponent() == null || TextUtils.isEmpty(data.getComponent().flattenToShortString())) {
                return;
            }
            final String appPackageDialog = data.getComponent().getPackageName();
            // One hard-coded package gets only the image stream with an image type; every other
            // package gets a wildcard type plus a store listing link built from this app's package
            // name as text.
            if (appPackageDialog.equals("com.instagram.android")) {
                if (imageUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage("com.instagram.android");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(shareIntent);
                }
            } else {
                if (imageUri != null) {
                    String appPackage = context.getPackageName();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("*/*");
                    shareIntent.setPackage(appPackageDialog);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackage);
                    startActivity(shareIntent);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait so the full-screen images and button layout are never laid out for
        // landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.fragment_full_wallpaper);
        context = this;

        appPref = new AppPref(this);
        // The remove-ads preference is handed to AdmobAds, which decides from it whether banners
        // and interstitials are shown.
        admobAds = new AdmobAds(this, appPref.getRemoveAdsStatus());

        adContainer = findViewById(R.id.ad_parent_ll);
        // The banner view is built in code and added to ad_parent_ll, filling the width and using
        // the smart banner size.
        AdView ad = new AdView(this);
        ad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ad.setAdSize(AdSize.SMART_BANNER);
        adContainer.addView(ad);
        admobAds.adBannerLoad(ad);

        // The index of the tapped item in the calling screen; 0 when the extra is missing.
        startIndex = getIntent().getIntExtra("ID", 0);

        Gson g = new Gson();
        Type type = new TypeToken<ArrayList<FileList.Datum>>() {
        }.getType();
        // Gson needs the TypeToken to rebuild the generic ArrayList of Datum items from the JSON
        // string passed by the caller.
        images = g.fromJson(getIntent().getStringExtra("images"), type);

        full_wallpaper = findViewById(R.id.full_wallpaper);
        downloadButton = findViewById(R.id.bt_download);
        shareButton = findViewById(R.id.bt_wall_share);
        setWallButton = findViewById(R.id.bt_set_wall);
        homeButton = findViewById(R.id.bt_home);
        nextButton = findViewById(R.id.bt_next);
        backButton = findViewById(R.id.bt_back);
        backTopButton = findViewById(R.id.btn_back_top);
        likeButton = findViewById(R.id.btn_like);

        likeImage = findViewById(R.id.img_like_btn);

        progressBar = findViewById(R.id.wall_center_progress);
        progressBar.setVisibility(View.GONE);

        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(FullWallpaperActivity.this, images);
        full_wallpaper.setAdapter(pagerAdapter);
        // Keeps up to 10 pages on each side of the current one alive, so nearby images are not
        // reloaded when swiping back and forth.
        full_wallpaper.setOffscreenPageLimit(10);
        full_wallpaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Runs during drags and when the pager lays out, reporting the leftmost visible page;
            // it sets imageUrl the same way the adapter builds its URL and opens the database for
            // each call to show whether that item is liked.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                imageUrl = images.get(position).pathimg + images.get(position).fileName;

                MySqldatabase sqldatabase = new MySqldatabase(FullWallpaperActivity.this);
                sqldatabase.openDB();

                FileList.Datum likedItem = sqldatabase.getItemData(images.get(position).mahadevFilesId);
                sqldatabase.closeDB();

                if (likedItem == null) {
                    likeImage.setImageResource(R.drawable.ic_unliked);
                } else {
                    likeImage.setImageResource(R.drawable.ic_like);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps straight to the tapped item without animation; its scroll callback is what first
        // sets imageUrl and the like icon for that page.
        full_wallpaper.setCurrentItem(startIndex);


        backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullWallpaperActivity.this.finish();
            }
        });

        // Toggles the like state of the current page: with no stored row it saves the item as JSON
        // under its mahadevFilesId and shows the liked icon, otherwise it deletes the row and
        // shows the unliked icon.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MySqldatabase sqldatabase = new MySqldatabase(FullWallpaperActivity.this);
                sqldatabase.openDB();

                String fvtId = images.get(full_wallpaper.getCurrentItem()).mahadevFilesId;

                FileList.Datum likedItem = sqldatabase.getItemData(fvtId);

                sqldatabase.closeDB();

                if (likedItem == null) {

                    likeImage.setImageResource(R.drawable.ic_unliked);

                    // The database was closed after the lookup, so it is reopened before the
                    // insert and closed again after it.
                    sqldatabase.openDB();

                    Gson gson = new Gson();
                    String imageJSON = gson.toJson(images.get(full_wallpaper.getCurrentItem()));
                    sqldatabase.insertINTOLike(images.get(full_wallpaper.getCurrentItem()).mahadevFilesId, imageJSON);

                    likeImage.setImageResource(R.drawable.ic_like);

                    sqldatabase.closeDB();
                } else {
                    sqldatabase.openDB();
                    sqldatabase.deleteRow(fvtId);
                    sqldatabase.closeDB();

                    likeImage.setImageResource(R.drawable.ic_unliked);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                full_wallpaper.setCurrentItem(next_getItem(1), true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                full_wallpaper.setCurrentItem(getItem(1), true);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP brings an existing home screen to the front and removes activities
                // above it; the "isnew" extra is set to "no".
                Intent homeIntent = new Intent(context, HomeCategoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("isnew", "no");
                startActivity(homeIntent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This wait dialog belongs to PublicMethod and is separate from the static
                // progressDialog here; each ad callback closes it before the share runs.
                PublicMethod.PleaseWaitShow(FullWallpaperActivity.this);
                admobAds.showInterstitialBanner(FullWallpaperActivity.this,
                        new AdmobAds.LoadAdsListener() {
                            @Override
                            public void fail(String strFailMsg) {
                                PublicMethod.dismissDialog();
                                Log.e(LogTag.TMP_LOG, "AdLoad CropActivity Fail : " + strFailMsg);
                                shareImage();
                            }

                            @Override
                            public void loaded() {
                                // A loaded ad only closes the dialog; sharing waits for the ad to
                                // be dismissed or to fail to show.
                                PublicMethod.dismissDialog();
                            }
                        }, new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                shareImage();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                shareImage();
                            }
                        });
            }

            // Sets pendingAction first so that, when permission must be requested,
            // onRequestPermissionsResult can click the share button again, which runs the ad step
            // once more.
            private void shareImage() {
                try {
                    pendingAction = "bitmap";
                    if (ContextCompat.checkSelfPermission(FullWallpaperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            FullWallpaperActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        }
                    } else {
                        PleaseWaitShow();
                        // The pipeline decodes the image at imageUrl, usually from Fresco's cache
                        // since the pager has already shown it.
                        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                                .setAutoRotateEnabled(true)
                                .build();

                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        // The anonymous listener is passed as the caller context object for this
                        // request.
                        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);

                        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                dismissDialog();
                                // Only the final, finished result is used; any earlier result for
                                // the same request is ignored.
                                if (dataSource.isFinished() && bitmap != null) {

                                    Log.d("Bitmap", "has come");
                                    // Writes the bitmap to a temp file and sets imageUri, and only
                                    // after that is the data source closed.
                                    getLocationBitmapUri(bitmap);
                                    dataSource.close();
                                    if (imageUri != null) {
                                        String appPackage = context.getPackageName();
                                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                                        Intent intent = new Intent(Intent.ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setType("image/*");
                                        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackage);
                                        // Finds every activity that can receive an image send; if
                                        // none are found, nothing is launched and no message is
                                        // shown.
                                        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

                                        if (!resInfo.isEmpty()) {
                                            // One targeted send intent per receiving package is
                                            // added as an initial choice in the picker.
                                            for (ResolveInfo resolveInfo : resInfo) {
                                                Intent targetedShare = new Intent(Intent.ACTION_SEND);
                                                targetedShare.setType("image/*");
                                                targetedShare.setPackage(resolveInfo.activityInfo.packageName.toLowerCase());
                                                targetedShareIntents.add(targetedShare);
                                            }
                                            Intent chooserIntent = new Intent();
                                            chooserIntent.setAction(Intent.ACTION_PICK_ACTIVITY);
                                            // Set the main Intent into the Chooser Intent
                                            chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                                            // Add all other intents into the Chooser Intent
                                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray());
                                            // ACTION_PICK_ACTIVITY only lets the user pick a
                                            // target and returns it, so the real send happens in
                                            // onActivityResult under request code 1.
                                            startActivityForResult(chooserIntent, 1);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailureImpl(DataSource dataSource) {
                                dismissDialog();
                                if (dataSource != null) {
                                    dataSource.close();
                                }
                            }

                        }, CallerThreadExecutor.getInstance());
                    }
                } catch (Exception e) {
                    // Any exception while setting up the request is logged and the wait dialog
                    // closed, so the screen does not stay blocked.
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same ad-first flow as sharing, with saveImageFile run once the ad step ends.
                PublicMethod.PleaseWaitShow(FullWallpaperActivity.this);
                admobAds.showInterstitialBanner(FullWallpaperActivity.this,
                        new AdmobAds.LoadAdsListener() {
                            @Override
                            public void fail(String strFailMsg) {
                                PublicMethod.dismissDialog();
                                Log.e(LogTag.TMP_LOG, "AdLoad CropActivity Fail : " + strFailMsg);
                                saveImageFile();
                            }

                            @Override
                            public void loaded() {
                                PublicMethod.dismissDialog();
                            }
                        }, new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                saveImageFile();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                saveImageFile();
                            }
                        });
            }
        });

        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same ad-first flow, with setMyWallpaper run once the ad step ends.
                PublicMethod.PleaseWaitShow(FullWallpaperActivity.this);
                admobAds.showInterstitialBanner(FullWallpaperActivity.this,
                        new AdmobAds.LoadAdsListener() {
                            @Override
                            public void fail(String strFailMsg) {
                                PublicMethod.dismissDialog();
                                Log.e(LogTag.TMP_LOG, "AdLoad CropActivity Fail : " + strFailMsg);
                                setMyWallpaper();
                            }

                            @Override
                            public void loaded() {
                                PublicMethod.dismissDialog();
                            }
                        }, new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                setMyWallpaper();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                setMyWallpaper();
                            }
                        });
            }

            // Needs no storage permission because the bitmap goes straight to WallpaperManager
            // rather than to a file.
            private void setMyWallpaper() {
                PleaseWaitShow();
                wallpaperManager = WallpaperManager.getInstance(context);

                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                        .setAutoRotateEnabled(true)
                        .build();

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {

                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        dismissDialog();
                        // Only the final decoded bitmap is passed to setBitmap.
                        if (dataSource.isFinished() && bitmap != null) {

                            dataSource.close();
                            try {
                                wallpaperManager.setBitmap(bitmap);
                                // CallerThreadExecutor runs this callback on whatever thread
                                // delivers the result, so toasts are posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Wallpaper Set Successfully", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (IOException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "Problem in Wallpaper Set. Try Again!", Toast.LENGTH_LONG).show();
                                    }
                                });
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        dismissDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Problem in Wallpaper Set. Try Again!", Toast.LENGTH_LONG).show();
                            }
                        });
                        if (dataSource != null) {
                            dataSource.close();
                        }

                    }

                }, CallerThreadExecutor.getInstance());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                boolean hasAllPermissions = false;
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = true;
                }
                if (!hasAllPermissions) {
                    Toast.makeText(FullWallpaperActivity.this, "Cannot use this feature without requested permission", Toast.LENGTH_SHORT).show();
                } else if (pendingAction.equals("save")) {
                    saveImageFile();
                } else if (pendingAction.equals("bitmap")) {
                    shareButton.performClick();
                }
            }
        }
    }

    /**
     * Sets pendingAction before checking permission so a later grant resumes the save; without
     * permission it only asks and returns, and the save starts again from
     * onRequestPermissionsResult.
     */
    public void saveImageFile() {
        pendingAction = "save";
        if (ContextCompat.checkSelfPermission(FullWallpaperActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FullWallpaperActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            }
        } else {
            PleaseWaitShow();
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setAutoRotateEnabled(true)
                    .build();

            final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                     @Override
                                     public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                         dismissDialog();
                                         if (dataSource.isFinished() && bitmap != null) {

                                             Log.d("Bitmap", "has come");

                                             dataSource.close();

                                             // Images go in a subfolder of the public Downloads
                                             // folder named by Constants.IMAGE_DIR; mkdir makes
                                             // only that last folder, so Downloads itself must
                                             // already exist.
                                             File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), Constants.IMAGE_DIR);

                                             try {
                                                 if (!f.exists()) {
                                                     f.mkdir();
                                                 }
                                                 // A millisecond timestamp makes each saved name
                                                 // unique, so repeated downloads never overwrite
                                                 // earlier files.
                                                 String imageFileName = "MahakalWallPaper" + System.currentTimeMillis() + ".jpeg";
                                                 savedFile = new File(f, imageFileName);
                                                 FileOutputStream out = new FileOutputStream(savedFile);
                                                 // Quality 100 keeps the saved copy as close to the
                                                 // decoded image as JPEG allows.
                                                 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                 out.close();
                                                 // Posted to the UI thread because the callback may
                                                 // run off it; the scan runs only after the file is
                                                 // fully written and closed.
                                                 runOnUiThread(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         scanGalarry();
                                                         Toast.makeText(context, "Image downloaded Successfully", Toast.LENGTH_SHORT).show();
                                                     }
                                                 });


                                             } catch (Exception e) {
                                                 e.printStackTrace();
                                             }
                                         }
                                     }

                                     @Override
                                     public void onFailureImpl(DataSource dataSource) {
                                         dismissDialog();
                                         if (dataSource != null) {
                                             dataSource.close();
                                         }
                                     }
                                 }
                    , CallerThreadExecutor.getInstance());

        }
    }

    /**
     * Each page is a SimpleDraweeView whose URL is pathimg plus fileName, the same string the
     * scroll listener puts in imageUrl.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<FileList.Datum> image_resorces;
        private Context ctx;

        private LayoutInflater layoutInflater;

        public ImagePagerAdapter(Context ctx, List<FileList.Datum> image_resorces) {
            this.image_resorces = image_resorces;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return image_resorces.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflates item_full_view with attachToRoot false, so the page is added to the
            // container by hand below.
            View parent = view != null ? LayoutInflater.from(ctx).inflate(R.layout.item_full_view, view, false) : view.getRootView();

            SimpleDraweeView image_view = (SimpleDraweeView) parent;
            image_view.setImageURI((image_resorces.get(position).pathimg + image_resorces.get(position).fileName));
            // FIT_XY stretches the image to fill the whole page, ignoring its aspect ratio.
            image_view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

            view.addView(image_view);

            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes the object directly.
            return image_view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((ImageView) object);
        }
    }

}
