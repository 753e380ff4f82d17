/*
 * Shows that the stops file and the loaded StopContainer are separate steps. The test clears the
 * StopContainer singleton through reflection and confirms the file is absent. It then opens
 * FavouritesActivity, waits until the file exists, and checks nothing is loaded yet. Opening
 * SettingsActivity next must load the file, and the test counts the stops through the container's
 * iterator.
 */
package com.projects.lor.busstop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.projects.lor.busstop.Activities.FavouritesActivity;
import com.projects.lor.busstop.Activities.SettingsActivity;
import com.projects.lor.busstop.Tasks.StopContainer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "First run": the first drawer screen writes the stops file, the next one loads it. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstScreenWritesStopsFileAndNextScreenLoadsIt() throws Exception {
        AppHost.start();
        // Setting the private static field to null makes getInstance start fresh, so nothing
        // counts as loaded before the screens run.
        Field instance = StopContainer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File file = new File(AppHost.app().getFilesDir(), "stops");
        assertFalse(file.exists());

        Robolectric.buildActivity(FavouritesActivity.class).setup();
        AppHost.settle(file::exists);
        // Writing the stops file does not by itself load it into the container.
        assertFalse(StopContainer.getInstance().isLoaded());

        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(StopContainer.getInstance().isLoaded());
        int count = 0;
        for (Iterator<?> it = StopContainer.getInstance().getIterator(); it.hasNext(); it.next()) count++;
        assertEquals(29, count); // 30 stops in the feed, one of them served by two routes
    }
}
