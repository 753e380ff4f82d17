package com.projects.lor.busstop.Helper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Toaster
{
    public static volatile boolean shouldShow = true;
    private static Timer timer;
    /**
     * A Toast must be shown from the UI thread, so the call is posted there through the activity.
     */
    public static void showToast(final Activity context, final String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast((Context) context, msg);
            }
        });
    }

    // shows a long toast; further toasts are suppressed until 500 ms after the last call
    public static void showToast(Context context, final String msg)
    {
        if (shouldShow) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            shouldShow = false;
        }
        // Every call schedules a reset, whether or not a toast was shown, and replaces the
        // previous call's Timer.
        if (timer != null) timer.cancel();
        timer = new Timer(true);
        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // This runs on the Timer thread, for the latest call only.
                shouldShow = true;
            }
        };
        timer.schedule(timerTask, 500);
    }

    /**
     * Show toast for a short period of time
     */
    public static void showToastShort(Context context, final String msg)
    {
        // Short toasts ignore shouldShow and are never suppressed.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
