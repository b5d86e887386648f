/*
 * Robolectric tests of FullVideActivity against the local backend. setUp takes the first Video
 * file of category 1 and routes MediaStore inserts to a provider that accepts every row. start()
 * builds the activity from the extras the tests give it: the URL made of pathimg and a file name,
 * the title, the name and the view type. It then runs the activity to resumed. The tests click its
 * buttons and wait on toasts, started activities and files in Downloads/MahadevVideo.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class FullVideActivityTest {

    private FileList.Datum video;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Each test run fetches the list anew, so the first entry is whatever the backend sends
        // first.
        video = Backend.files("1", "Video").get(0);
        // The folder where the assertions look for downloaded videos.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MahadevVideo");
        // Robolectric's fake media store refuses the _data column that the app writes (as Android
        // 11+ does for new apps); this one takes the row, as the media store of the app's target does.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                // Answers no queries; a null cursor means nothing was found.
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Returning the given URI counts as a successful insert; the shadow resolver still
                // records each insert, which the first test reads back.
                return uri;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
    }

    private FullVideActivity open(String fileName) {
        return start(fileName).get();
    }

    private ActivityController<FullVideActivity> start(String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullVideActivity.class)
                .putExtra("videourl", video.pathimg + fileName)
                .putExtra("song_name", video.description)
                .putExtra("filename", fileName)
                .putExtra("video_view", video.fileType);
        return Robolectric.buildActivity(FullVideActivity.class, intent).setup();
    }

    @Test
    public void downloadBehindRewardVideoSavesFileAndMediaStoreRow() throws Exception {
        // Stores an ad setup with no interstitial period, a one-hour break and two rewards, so a
        // reward video is on offer for the download.
        AdmobAds ads = new AdmobAds(RuntimeEnvironment.getApplication());
        ads.setUnitIds("banner", "native", "interstitial", "reward", "open");
        ads.setAdsSwitch("1");
        ads.setAdsType("admob");
        ads.setAdsConfig("0", "3600", "2");
        FullVideActivity activity = open(video.fileName);
        activity.findViewById(R.id.bt_download).performClick();
        // The download click opens an unlock dialog first; its positive button starts the reward
        // video that lets the download go on.
        AlertDialog unlock = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        unlock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File saved = new File(folder, video.fileName);
        // The expected toast text begins with a space, so the comparison must include it.
        Backend.waitFor(() -> " successfully download".equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must equal a fresh fetch of the same URL from the backend.
        assertArrayEquals(new URL(video.pathimg + video.fileName).openStream().readAllBytes(), java.nio.file.Files.readAllBytes(saved.toPath()));
        // Index 0 is the first insert of this test, the row made for this download.
        ShadowContentResolver.InsertStatement row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The row carries the saved file's absolute path in the _data column.
        assertEquals(saved.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Video.Media.DATA));

        // A second download of the same name is refused once the file exists.
        activity.findViewById(R.id.bt_download).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "Already Downloaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        // The backend has no file by this name, so the fetch fails; no ad settings are stored here
        // and no dialog is clicked.
        FullVideActivity activity = open("missing.mp4");
        activity.findViewById(R.id.bt_download).performClick();
        Backend.waitFor(() -> " Error in download".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch must not leave a partial file behind.
        assertFalse(new File(folder, "missing.mp4").exists());
    }

    @Test
    public void shareDownloadsFirstThenSendsTheVideo() throws Exception {
        FullVideActivity activity = open(video.fileName);
        // Sharing downloads the video first, so the chooser appears only after the file is
        // written.
        activity.findViewById(R.id.bt_wall_share).performClick();
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a file URI of the downloaded copy in the downloads folder.
        assertEquals(Uri.fromFile(new File(folder, video.fileName)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(folder, video.fileName).exists());
    }

    @Test
    public void playerIsBuiltAgainWhenThePausedScreenResumes() {
        ActivityController<FullVideActivity> controller = start(video.fileName);
        PlayerView view = controller.get().findViewById(R.id.exoplayer);
        // Kept so the test can show that resume built a new player instead of reusing this one.
        Player released = view.getPlayer();
        controller.pause().resume();
        assertNotSame(released, view.getPlayer());
    }

    @Test
    public void fullscreenTurnsToLandscapeAndStoresTheDuration() {
        FullVideActivity activity = open(video.fileName);
        activity.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // A single space is the value the test treats as not yet stored; the fullscreen click must
        // have written something else.
        assertNotEquals(" ", AppPref.getString(AppPref.Duration));
    }
}
