/*
 * Checks how the launcher splash behaves on a first start and on a relaunch.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;

import stubs.AppStart;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashHandsOverToGameInClearedTask() {
        // Masking with the two flags ignores any others the intent carries, so only these two must
        // be set.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, game.getIntent().getFlags() & flags);
        assertTrue(TRApplication.TRInstance != null && TRGame.instance == game);
    }

    @Test
    public void relaunchBroughtToFrontOnlyClosesSplash() throws Exception {
        // A relaunch marked as brought to front shows the splash on a white background, finishes
        // it and starts no further activity.
        Activity shown = AppStart.launch(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(shown instanceof TRGameSpActivity);
        assertTrue(shown.isFinishing());
        ViewGroup content = shown.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }
}
