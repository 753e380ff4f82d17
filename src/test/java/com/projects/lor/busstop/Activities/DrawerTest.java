/*
 * Opens SettingsActivity and clicks each drawer entry in turn, checking which activity each one
 * starts, then builds AboutActivity from the last intent and checks its title and text. The
 * drawer's order must match the screens array.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "About and drawer": the drawer opens its six screens; About says what the app is. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerOpensEachScreenAndAbout() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView drawer = settings.findViewById(R.id.left_drawer);
        Class<?>[] screens = {FavouritesActivity.class, CloseStopsActivity.class, SMSActivity.class,
                RouteMapActivity.class, SettingsActivity.class, AboutActivity.class};
        Intent intent = null;
        for (int i = 0; i < screens.length; i++) {
            // Passes position i and id i. getNextStartedActivity consumes each started intent, so
            // every check sees only the activity from its own click.
            drawer.performItemClick(null, i, i);
            intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // The last intent from the loop is About's, so About is built exactly as the drawer starts
        // it.
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("About", about.getActionBar().getTitle());
        // The first child of the drawer layout is read as the about text.
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(R.id.drawer_layout)).getChildAt(0);
        assertTrue(text.getText().toString().contains("predictions"));
    }
}
