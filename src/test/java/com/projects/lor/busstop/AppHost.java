/*
 * Shared setup for the Robolectric tests and for LaunchApp. start() launches the NextBus feed
 * once, points the JVM's HTTP proxy at it, and registers NotificationService's binder so
 * bindService reaches it. settle() runs the main looper until a condition holds, which lets
 * background requests deliver their callbacks. loadStops() repeats a first run's route fetch and
 * then loads the stops file into StopContainer, and must follow start(). The remaining helpers
 * read and tap the list of the fragment in R.id.fragment_container.
 */
package com.projects.lor.busstop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Helper.RouteListStrategy;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Service.NotificationService;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;
import com.projects.lor.busstop.Tasks.StopContainer;

import feed.NextBusFeed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the start: the NextBus feed stand-in as the device's HTTP proxy,
 * NotificationService's binder for bindService, and waiting for background requests.
 */
public class AppHost {
    /**
     * Created only while null, so every test in the JVM shares one feed.
     */
    private static NextBusFeed feed;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void start() throws IOException {
        if (feed == null) feed = NextBusFeed.start();
        useProxyPort(feed.getPort());
        // The service is created under Robolectric and its binder is registered for its component
        // name, so bindService calls to NotificationService connect to this instance.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), NotificationService.class), service.onBind(null));
    }

    public static void useProxyPort(int port) {
        // These are JVM-wide system properties, so Java's HTTP connections that follow go through
        // this port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    /** Points the device's HTTP at a port where nothing listens. */
    public static void feedUnreachable() throws IOException {
        // Port 0 lets the OS pick a free port. Closing the socket at once leaves that port with
        // nothing listening, so connections to it fail.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        useProxyPort(socket.getLocalPort());
    }

    /** Runs the main looper, letting background requests finish, until done holds. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds. Each round runs the main-thread work
        // posted so far, which lets callbacks from background requests run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle after the loop, then the assert fails with "timed out" if the condition
        // never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Writes the stops file as a first run does, and loads it. */
    public static void loadStops() throws InterruptedException {
        File file = new File(app().getFilesDir(), "stops");
        // The route-list request, with MainCallback and ErrorPrinter, ends by writing the stops
        // file. Waiting for the file before loading it avoids reading a file that is not there
        // yet.
        new MakeAPICallTask().execute(new RouteListStrategy(new RequestBuilder(MakeAPICallTask.Command.routeList)
                .addParam("a", "ttc"), new MainCallback(app()), new ErrorPrinter(app())));
        settle(file::exists);
        // Loading must report success, or the tests that need stops fail here.
        assertTrue(StopContainer.getInstance().loadStopsFromFile(app()));
    }

    /** The list of the fragment shown in R.id.fragment_container (the route, direction or stop list). */
    public static ListView shownList(Activity activity) {
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.listView);
    }

    public static List<String> rows(Activity activity) {
        ListAdapter adapter = shownList(activity).getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    /** Taps a row of the shown list, with no view in focus. */
    public static void tapRow(Activity activity, int row) {
        // The row's view is passed as null; only the position and id are given.
        shownList(activity).performItemClick(null, row, row);
    }
}
