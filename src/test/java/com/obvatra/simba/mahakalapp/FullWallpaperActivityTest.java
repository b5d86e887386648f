/*
 * Robolectric tests of FullWallpaperActivity, fed the backend's Wallpaper files of category 1 as a
 * JSON extra together with a start index. They cover paging and likes, which are stored in
 * MySqldatabase and shown on wallpapersActivity. They also cover the download that asks for
 * storage permission, setting the wallpaper through WallpaperManager, and sharing through an
 * activity picker. open() builds the activity to resumed, so every test starts from a visible
 * screen.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.util.MySqldatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullWallpaperActivityTest {

    private List<FileList.Datum> wallpapers;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        wallpapers = Backend.files("1", "Wallpaper");
    }

    private FullWallpaperActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullWallpaperActivity.class)
                .putExtra("images", new Gson().toJson(wallpapers)).putExtra("ID", index);
        return Robolectric.buildActivity(FullWallpaperActivity.class, intent).setup().get();
    }

    private static void grantStorage() {
        // Grants the permission on the shadow application so later permission checks pass; an
        // activity's own callback is not called by this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pagerOpensAtTappedIndexMovesAndTogglesLike() throws Exception {
        FullWallpaperActivity activity = open(1);
        // Opening at index 1 shows that the pager starts on the requested page, not on page 0.
        assertEquals(1, activity.full_wallpaper.getCurrentItem());
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals(2, activity.full_wallpaper.getCurrentItem());
        activity.findViewById(R.id.bt_back).performClick();
        // Two backs from page 2 reach page 0.
        activity.findViewById(R.id.bt_back).performClick();
        assertEquals(0, activity.full_wallpaper.getCurrentItem());

        // Likes the item on page 0; its row is looked up by mahadevFilesId.
        activity.findViewById(R.id.btn_like).performClick();
        MySqldatabase database = new MySqldatabase(activity);
        database.openDB();
        assertEquals(wallpapers.get(0).fileName, database.getItemData(wallpapers.get(0).mahadevFilesId).fileName);
        ImageView likeImage = activity.findViewById(R.id.img_like_btn);
        // getCreatedFromResId tells which drawable resource the image was set from.
        assertEquals(R.drawable.ic_like, shadowOf(likeImage.getDrawable()).getCreatedFromResId());
        Intent likedList = new Intent(activity, wallpapersActivity.class).putExtra("category", "Like").putExtra("from", "Like");
        // The Like list screen reads the same database, so the liked wallpaper is its first entry.
        wallpapersActivity liked = Robolectric.buildActivity(wallpapersActivity.class, likedList).setup().get();
        assertEquals(wallpapers.get(0).fileName, liked.wallpapers.get(0).fileName);

        // A second click unlikes: the row is deleted and the icon goes back to unliked.
        activity.findViewById(R.id.btn_like).performClick();
        assertNull(database.getItemData(wallpapers.get(0).mahadevFilesId));
        database.closeDB();
        assertEquals(R.drawable.ic_unliked, shadowOf(likeImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadAsksForStorageThenSavesJpeg() throws Exception {
        FullWallpaperActivity activity = open(0);
        activity.findViewById(R.id.bt_download).performClick();
        // Without a grant, the click only requests storage permission, using code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantStorage();
        // Robolectric does not call the callback itself, so the test delivers the grant with the
        // same code.
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MahadevImage");
        // Waits both for the one saved file and for the media scan broadcast that follows it.
        Backend.waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1
                && !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpeg"));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void setWallpaperHandsTheImageToWallpaperManagerOrTellsOfAFailedFetch() throws Exception {
        FullWallpaperActivity activity = open(2);
        activity.findViewById(R.id.bt_set_wall).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        Backend.waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // Checks the size of the bitmap the manager received for the system wallpaper.
        assertEquals(160, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());

        // Changes the shared list before the next open, so the new activity fetches a file the
        // backend lacks.
        wallpapers.get(0).fileName = "missing.png";
        open(0).findViewById(R.id.bt_set_wall).performClick();
        Backend.waitFor(() -> "Problem in Wallpaper Set. Try Again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareOffersPickerThenSendsTheImageToThePickedApp() throws Exception {
        grantStorage();
        // An app that exists only in the shadow package manager; the filter below makes it accept
        // image sends, so the picker has a target.
        ComponentName sharer = new ComponentName("com.example.sharer", "com.example.sharer.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sharer, filter);
        FullWallpaperActivity activity = open(0);
        activity.findViewById(R.id.bt_wall_share).performClick();
        // Share first saves the image, then starts an ACTION_PICK_ACTIVITY picker for a result.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());

        // Answering the picker with the chosen component makes the activity send ACTION_SEND to
        // that app's package.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setComponent(sharer));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.sharer", sent.getPackage());
        // The sent intent must carry the image as its stream.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
