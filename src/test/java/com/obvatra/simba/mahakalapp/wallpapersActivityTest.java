/*
 * Drives wallpapersActivity under Robolectric against the local backend that Backend starts and
 * opens a session with before each test. Each test then checks which lists the activity fills and
 * which activity each row opens. The activity is built from an intent whose extras name a category
 * and where it was opened from. Backend.waitFor holds each check back until the RecyclerViews have
 * their rows, and the started intents are read back through the shadow activity. The Like case is
 * fed from MySqldatabase, not the server, and its first item counts are read without waiting.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.util.MySqldatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class wallpapersActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.session();
    }

    /**
     * Every extra the activity reads is set: the category doubles as the title, and id may be
     * null, as the Like case passes. setup() takes the activity through create, start and resume
     * before it returns.
     */
    private static ActivityController<wallpapersActivity> open(String category, String id, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), wallpapersActivity.class)
                .putExtra("category", category).putExtra("category_id", id).putExtra("category_title", category)
                .putExtra("category_img_url", "").putExtra("from", from);
        return Robolectric.buildActivity(wallpapersActivity.class, intent).setup();
    }

    private static void tap(View view) {
        // Centre of the row in the list's coordinates, because getLeft and getTop are relative to
        // the parent. A row at left 0, width 200, top 300 and height 100 gives (100, 350).
        int[] at = {view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2};
        long now = SystemClock.uptimeMillis();
        // The view must be a direct child of a RecyclerView, or this cast throws. The down and up
        // events, 50 ms apart, go to the list and not the row. Video rows are opened this way
        // here, while status and liked rows take performClick.
        RecyclerView list = (RecyclerView) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    @Test
    public void mahakalShowsWallpapersVideosAndStatusesNewestFirst() throws Exception {
        wallpapersActivity activity = open("M A H A K A L", "1", "Category").get();
        // Three wallpapers for category 1. The list starts at wallpaper_1_3, the highest-numbered
        // of them.
        Backend.waitFor(() -> activity.subcatRecycler.getAdapter() != null && activity.subcatRecycler.getChildCount() == 3);
        assertEquals("wallpaper_1_3.png", activity.wallpapers.get(0).fileName);

        activity.videoButton.performClick();
        Backend.waitFor(() -> activity.videoRecycler.getAdapter() != null && activity.videoRecycler.getChildCount() == 2);
        assertEquals("video_1_2.mp4", activity.videos.get(0).fileName);
        assertEquals(View.GONE, activity.subcatRecycler.getVisibility());
        // The adapter is kept so the test can show that switching to wallpapers and back reuses it
        // rather than building a new one.
        RecyclerView.Adapter<?> videoAdapter = activity.videoRecycler.getAdapter();
        activity.wallpaperButton.performClick();
        activity.videoButton.performClick();
        Backend.waitFor(() -> activity.videoRecycler.getChildCount() == 2);
        assertSame(videoAdapter, activity.videoRecycler.getAdapter());

        tap(activity.videoRecycler.getChildAt(0));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullVideActivity.class.getName(), play.getComponent().getClassName());
        // The play URL is the row's pathimg prefix followed by its file name.
        assertEquals(activity.videos.get(0).pathimg + "video_1_2.mp4", play.getStringExtra("videourl"));

        activity.statusButton.performClick();
        Backend.waitFor(() -> activity.statusRecycler.getAdapter() != null && activity.statusRecycler.getChildCount() == 2);
        assertEquals("status_1_2.mp4", activity.statuses.get(0).fileName);
        // Row 1 is status_1_1 because row 0 holds the newer status_1_2.
        activity.statusRecycler.getChildAt(1).performClick();
        Intent status = shadowOf(activity).getNextStartedActivity();
        assertEquals("status_1_1.mp4", status.getStringExtra("filename"));
        assertEquals("Status", status.getStringExtra("video_view"));
    }

    @Test
    public void otherCategoryHasNoStatusTabAndOnlyItsOwnWallpapers() throws Exception {
        wallpapersActivity activity = open("S H I V A", "2", "Category").get();
        // Checked right after setup, before any list is waited for, so the tab is already hidden
        // by the time the activity is resumed.
        assertEquals(View.GONE, activity.statusButton.getVisibility());
        Backend.waitFor(() -> activity.subcatRecycler.getAdapter() != null && activity.wallpapers.size() == 2);
        for (FileList.Datum wallpaper : activity.wallpapers) {
            assertEquals("2", wallpaper.mahadevGodsCategoryId);
            assertEquals("Wallpaper", wallpaper.fileType);
        }
    }

    @Test
    public void likedListComesFromDatabaseReloadsOnResumeAndOpensFullView() throws Exception {
        // Two category 1 wallpapers are stored as likes, keyed by file id and saved as Gson JSON.
        // The database is opened before each insert and closed after it.
        List<FileList.Datum> files = Backend.files("1", "Wallpaper");
        MySqldatabase database = new MySqldatabase(RuntimeEnvironment.getApplication());
        database.openDB();
        database.insertINTOLike(files.get(0).mahadevFilesId, new Gson().toJson(files.get(0)));
        database.closeDB();
        ActivityController<wallpapersActivity> controller = open("Like", null, "Like");
        wallpapersActivity activity = controller.get();
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        // Read without waiting, so the liked list is already filled from the database by the end
        // of setup.
        assertEquals(1, activity.subcatRecycler.getAdapter().getItemCount());

        database.openDB();
        database.insertINTOLike(files.get(1).mahadevFilesId, new Gson().toJson(files.get(1)));
        database.closeDB();
        // A pause and resume must reload the list, so the second like, added after setup, now
        // shows.
        controller.pause().resume();
        assertEquals(2, activity.subcatRecycler.getAdapter().getItemCount());

        Backend.waitFor(() -> activity.subcatRecycler.getChildCount() == 2);
        activity.subcatRecycler.getChildAt(1).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullWallpaperActivity.class.getName(), full.getComponent().getClassName());
        // ID is the tapped position, 1, and images carries the whole liked list as a JSON array of
        // both entries.
        assertEquals(1, full.getIntExtra("ID", -1));
        assertEquals(2, new Gson().fromJson(full.getStringExtra("images"), FileList.Datum[].class).length);
    }
}
