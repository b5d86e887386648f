/*
 * Drives IntroPagesActivity under Robolectric to check that finishing the intro is recorded only
 * when the backend accepts the install counter. The buttons are found by their text anywhere in
 * the window. Success must open home with ON set to Intro and finish the intro. A refused counter
 * must leave the user on the intro with the flag unset.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvatra.simba.mahakalapp.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroPagesActivityTest {

    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        pref = new AppPref(RuntimeEnvironment.getApplication());
    }

    /**
     * Depth-first search of the view tree for a Button whose text matches exactly. It returns the
     * first match in child order, or null, so a missing button makes the caller's click throw.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void skipCountsTheInstallAndOpensHome() throws Exception {
        // Only this test gets a valid session; the other replaces it with an unknown key.
        Backend.session();
        IntroPagesActivity activity = Robolectric.buildActivity(IntroPagesActivity.class).setup().get();
        button(activity.getWindow().getDecorView(), "Skip").performClick();
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeCategoryActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Intro", home.getStringExtra("ON"));
        assertTrue(pref.isIntroView());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneOnLastSlideStaysWhenTheCounterIsRefused() throws Exception {
        pref.setSession("unknown-key");
        IntroPagesActivity activity = Robolectric.buildActivity(IntroPagesActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Two Next presses reach the slide that shows Done.
        button(root, "Next").performClick();
        button(root, "Next").performClick();
        button(root, "Done").performClick();
        // The call has finished once the progress dialog closes. Only then can the absence of
        // navigation be asserted without racing the reply.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(pref.isIntroView());
        assertFalse(activity.isFinishing());
    }
}
