/*
 * Starts the app the way a launcher would, using the package's launch intent, and waits until the
 * first run has written the stops file. It then prints the action bar title and every visible text
 * on screen. Finally it lays out the window at a fixed 480x800, draws it into a bitmap and saves
 * it as PNG. AppHost.start must run first so the route fetch goes through the feed.
 */
package com.projects.lor.busstop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app through its launcher intent under Robolectric, prints what the
 * screen shows and writes target/launch.png. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppHost.start();
        Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The activity class comes from the launch intent's component, so the test follows
        // whichever activity the package declares as its launcher.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // A first run fetches every route's stops before the screen settles.
        AppHost.settle(() -> new File(AppHost.app().getFilesDir(), "stops").exists());

        System.out.println("Title: " + activity.getActionBar().getTitle());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The fixed 480x800 size gives the same image dimensions on every run. Measure and layout
        // with EXACTLY specs give the views their sizes before draw.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/launch.png");
    }

    private static void printTexts(View view) {
        // Hidden or empty TextViews fall into the else branch, which skips them because a TextView
        // is not a ViewGroup. A ViewGroup is walked depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
