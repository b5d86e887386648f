/*
 * Plays a remote video through ExoPlayer with a disk cache, and lets the user save it to the
 * public Downloads folder or share it. onCreate reads the URL, song name and file name from the
 * launching intent, wires the buttons and loads a banner ad. onResume builds a new player and
 * cache, and onPause releases both. Download and share clicks stop playback and may go through a
 * rewarded-ad unlock before calling callDownload or callShare. Those reuse an existing file or
 * start a ProgressBack task, which copies the stream into videoFile, sets the shared downloaded
 * flag, registers the file with MediaStore and, in share mode, opens the share chooser.
 */
package com.obvatra.simba.mahakalapp;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.admobads.UnlockButton;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.obvatra.simba.mahakalapp.util.PublicMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The activity is its own OnClickListener, so setClick passes this to every button and onClick
 * picks the action by view id.
 */
public class FullVideActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout backButton;
    FrameLayout fullscreenButton;
    Context context;
    String fileName;
    String songName;
    ImageView homeButton;
    ImageView downloadButton;
    ImageView shareButton;
    /**
     * Both paths are rebuilt by callDownload and callShare before any ProgressBack or shareVideo
     * call, and both of those read videoFile.
     */
    File downloadDir;
    File videoFile;
    /**
     * A new cache is assigned on each initializePlayer call and is released in onPause together
     * with the player.
     */
    public Cache cache;
    LinearLayout adContainer;
    AdmobAds admobAds;
    ProgressDialog progressDialog;
    /**
     * Set to true by ProgressBack.doInBackground only after the copy loop finishes; onPostExecute
     * reads it to choose the success or error path.
     */
    Boolean downloaded = false;
    AppPref prefs;
    private String video_url;
    PlayerView playerView;
    private SimpleExoPlayer player;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder vidHolder;
    private SurfaceView vidSurface;

    /**
     * Builds Downloads/VIDEO_DIR/fileName. If that file already exists, only a toast is shown;
     * otherwise a ProgressBack in "download" mode fetches it.
     */
    private void callDownload() {

        downloadDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), Constants.VIDEO_DIR);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();

        }

        Log.e("FILENAME", fileName + ">>" + downloadDir);
        videoFile = new File(downloadDir, fileName);

        if (videoFile.exists()) {
            Toast.makeText(this, "Already Downloaded", Toast.LENGTH_LONG).show();
        } else {
            new ProgressBack("download").execute();

        }
    }

    /**
     * Resolves the same path as callDownload. An existing file is shared at once, and a missing
     * one is fetched by a ProgressBack in "sharevideo" mode, which shares it after the copy.
     */
    private void callShare() {
        downloadDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), Constants.VIDEO_DIR);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        videoFile = new File(downloadDir, fileName);
        if (videoFile.exists()) {

            shareVideo();
        } else {
            new ProgressBack("sharevideo").execute();

        }

    }
    /**
     * Creates a SimpleExoPlayer that starts as soon as it is ready, feeds it through a
     * size-limited cache in the app cache dir and attaches it to the PlayerView. It is called from
     * onResume, so it relies on initview having already set video_url and fileName.
     */
    private void initializePlayer() {
        Log.e("Video Path", video_url);
       playerView=findViewById(R.id.exoplayer);
       player = ExoPlayerFactory.newSimpleInstance(
                this,
                new DefaultRenderersFactory(this),
                new DefaultTrackSelector(),
                new DefaultLoadControl());
        player.setPlayWhenReady(true);
        // The folder is "random" plus fileName, so each file name gets its own cache folder. The
        // evictor drops least recently used data once the folder holds more than 50*1024*1024 =
        // 52,428,800 bytes.
        cache = new SimpleCache(
                new File(this.getCacheDir(),"random"+fileName),
               new LeastRecentlyUsedCacheEvictor(50*1024*1024) ); //50 MB

        // Network reads go through an HTTP source that uses the package name in its user agent.
        // FLAG_BLOCK_ON_CACHE makes a read wait while the cache is locked, and
        // FLAG_IGNORE_CACHE_ON_ERROR falls back to the network when a cache read fails.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(
                cache,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getPackageName())),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // ExtractorMediaSource plays a single progressive file, parsing the bytes that come
        // through the cache-backed factory.
        ExtractorMediaSource videoSource =
                new ExtractorMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(Uri.parse(video_url));

        player.prepare(videoSource);

        /*Set media controller*/
        playerView.setPlayer(player);

        // The listener only logs the buffering and ready states; other states match no case and
        // are ignored.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.i("Video Player", "Buffering " + fileName);
                        break;
                    case Player.STATE_READY:
                        if (playWhenReady) {
                            Log.i("Video Player", "State Ready " + fileName);

                        }

                        break;
                }
            }
        });



    }

    /**
     * Finds the views and passes the intent extras "videourl", "song_name" and "filename" to
     * SetVideoURL in that argument order.
     */
    private void initview() {
        backButton = findViewById(R.id.btn_back_top);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        homeButton = findViewById(R.id.bt_home);
        downloadButton = findViewById(R.id.bt_download);
        shareButton = findViewById(R.id.bt_wall_share);
        adContainer = findViewById(R.id.ad_parent_ll);
        SetVideoURL(getIntent().getStringExtra("videourl"),
                getIntent().getStringExtra("song_name"),
                getIntent().getStringExtra("filename"));
    }

    /**
     * Adds a MediaStore row with the title, the video/mp4 MIME type and the absolute path of
     * videoFile, so media apps can list the downloaded file; the capacity of 3 matches the three
     * columns put.
     */
    private void scanGallary() {
        ContentValues content = new ContentValues(3);
        content.put(MediaStore.Video.VideoColumns.TITLE, fileName);
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        content.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        ContentResolver resolver = getContentResolver();
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                content);
    }

    private void setClick() {
        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

    }

    public void SetVideoURL(String path, String songName, String filename) {
        this.video_url = path;
        this.fileName = filename;
        this.songName = songName;
    }


    /**
     * Dismisses any dialog still showing before replacing the field, so the field only holds the
     * latest dialog. Touch and back cannot cancel it, so it stays until onPostExecute dismisses
     * it.
     */
    void showProgressDialog(Context context, String message) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.btn_back_top:
                onBackPressed();
                break;
            case R.id.btn_fullscreen:
                // Saves the current duration as a string in prefs before the orientation changes.
                prefs.setString(AppPref.Duration, String.valueOf(player.getDuration()));
                // Swaps portrait and landscape; any other orientation value matches neither
                // branch, and nothing changes.
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                break;
            case R.id.bt_download:

                // Stops playback while the file is fetched; the player itself stays allocated
                // until onPause.
                if(player != null && player.isPlaying()) {
                    player.stop();
                }

                // When a rewarded ad is available, the download waits behind the unlock prompt;
                // otherwise it starts at once.
                if (admobAds.checkRewardVideoAvailable()) {
                    UnlockButton.unlockSet(context, new UnlockButton.UnlockButtonListener() {
                        @Override
                        public void unlock() {

                            PublicMethod.PleaseWaitShow(context);
                            admobAds.loadRewardVideoAds(new AdmobAds.LoadAdsListener() {
                                @Override
                                public void fail(String msg) {
                                    PublicMethod.dismissDialog();
                                    callDownload();
                                }

                                @Override
                                public void loaded() {
                                    PublicMethod.dismissDialog();
                                }
                            }, new AdmobAds.ActionListener() {
                                @Override
                                public void action(AdmobAds.rewardStatus status) {
                                    // Only REWARD_VIDEO_DONE starts the download; any other status
                                    // leaves it undone.
                                    if (status.equals(AdmobAds.rewardStatus.REWARD_VIDEO_DONE)) {

                                        callDownload();
                                    }
                                }
                            }, FullVideActivity.this);

                        }
                    });
                } else {
                    callDownload();
                }
                break;

            case R.id.bt_wall_share:


                if(player != null && player.isPlaying()) {
                    player.stop();
                }
                // Same gating as the download case, but the end step is callShare.
                if (admobAds.checkRewardVideoAvailable()) {
                    UnlockButton.unlockSet(context, new UnlockButton.UnlockButtonListener() {
                        @Override
                        public void unlock() {

                            PublicMethod.PleaseWaitShow(context);
                            admobAds.loadRewardVideoAds(new AdmobAds.LoadAdsListener() {
                                @Override
                                public void fail(String msg) {
                                    PublicMethod.dismissDialog();
                                    callShare();
                                }

                                @Override
                                public void loaded() {
                                    PublicMethod.dismissDialog();
                                }
                            }, new AdmobAds.ActionListener() {
                                @Override
                                public void action(AdmobAds.rewardStatus status) {
                                    if (status.equals(AdmobAds.rewardStatus.REWARD_VIDEO_DONE)) {

                                        callShare();
                                    }
                                }
                            }, FullVideActivity.this);

                        }
                    });
                } else {
                    callShare();
                }
                break;
            case R.id.bt_home:
                onBackPressed();
                break;
        }
    }


    /**
     * The order matters. context and prefs must exist before AdmobAds reads the remove-ads status,
     * and initview must find the views before setClick attaches listeners to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_video);
        context = this;
        prefs = new AppPref(context);
        admobAds = new AdmobAds(context, prefs.getRemoveAdsStatus());
        initview();
        setClick();
        // The banner is built in code with full width and SMART_BANNER size, then added to
        // adContainer before admobAds loads it.
        AdView adView = new AdView(this);
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(AdSize.SMART_BANNER);
        adContainer.addView(adView);
        admobAds.adBannerLoad(adView);

    }

    /**
     * Both the player and the cache are released here because onResume builds new ones each time.
     * SimpleCache holds its folder while open, so the next instance on the same "random"+fileName
     * folder needs this release first.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The cache release sits inside the player check because initializePlayer creates both
        // together.
        if (player != null) {
            player.release();
            cache.release();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The player is rebuilt on every resume to pair with the release in onPause.
        initializePlayer();
    }

    /**
     * Downloads video_url into videoFile on a background thread behind a blocking dialog. The mode
     * "download" ends with a toast, and any other mode shares the file. The Boolean params and
     * result carry nothing; the outcome travels through the downloaded field.
     */
    public class ProgressBack extends AsyncTask<Boolean, Boolean, Boolean> {
        String mode;

        public ProgressBack(String mode) {
            this.mode = mode;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                URL url = new URL(video_url);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                // The try-with-resources block closes the file and input stream, and the finally
                // block disconnects even when the copy throws.
                try (FileOutputStream f = new FileOutputStream(videoFile);
                     InputStream in = c.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int len1 = 0;
                    // Copies up to 4096 bytes per read until read returns -1. For example, a
                    // 10,000-byte body read in full chunks takes writes of 4096, 4096 and 1808
                    // bytes.
                    while ((len1 = in.read(buffer)) > 0) {
                        f.write(buffer, 0, len1);
                    }
                } finally {
                    c.disconnect();
                }
                Log.e("Error: ", "download");
                // Reached only when the copy finishes without an exception; any failure jumps to
                // the catch, which logs the message and leaves downloaded unchanged.
                downloaded = true;


            } catch (final Exception e) {
                e.printStackTrace();
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(context, "Video Downloading...");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground and closes the dialog opened in
            // onPreExecute.
            progressDialog.dismiss();
            Log.e("DOWNLOAD", mode + ">>" + downloaded + ">" + fileName + songName + ">>");
            if (downloaded) {
                scanGallary();
                if (!mode.equals("download")) {
                    shareVideo();
                } else {
                    Toast.makeText(context, " successfully download", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The partial file is deleted on failure; otherwise the exists checks in
                // callDownload and callShare would treat it as a finished download.
                if (videoFile.exists())
                    videoFile.delete();
                Toast.makeText(context, " Error in download", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void shareVideo() {
        Uri uri = Uri.fromFile(videoFile);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_MIME_TYPES, "video/*");
        startActivity(Intent.createChooser(share, "Share Video"));
    }
}
