/*
 * Runs HTTP GETs for Strategy objects off the main thread and hands the text back to them on it.
 * execute reads the URL, queues fetch on a shared cached thread pool, and posts the body to the
 * main looper, where strategy.parseAndCall consumes it. parseAndCall must cope with null, which
 * fetch returns on any IOException. Command gives the feed command names, and
 * getDocumentFromString turns a returned body into a DOM tree.
 */
package com.projects.lor.busstop.Tasks;

import android.os.Handler;
import android.os.Looper;

import com.projects.lor.busstop.Interfaces.Strategy;
import com.projects.lor.busstop.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Fetches a strategy's URL in the background and hands the body (null on failure) to its
 * parseAndCall on the main thread.
 */
public class MakeAPICallTask {

    public enum Command {
        routeList, routeConfig, prediction;

        @Override
        public String toString() {
            // The feed's command for predictions is "predictions".
            return this == prediction ? "predictions" : name();
        }
    }

    /**
     * One pool is shared by every instance. A cached pool starts threads as needed and reuses idle
     * ones, so concurrent calls don't wait behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The URL is read here, on the caller's thread, because a builder may be changed right after.
     */
    public void execute(final Strategy strategy) {
        final String url = strategy.getUrl();
        // Built on the caller's thread but bound to the main looper, so the result always lands on
        // the UI thread, even when execute is called from a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so the blocking network read never touches the UI thread.
                final String body = fetch(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        strategy.parseAndCall(body);
                    }
                });
            }
        });
    }

    /**
     * Reads the whole response into memory and decodes it as UTF-8. Any IOException, including one
     * that getInputStream raises for an HTTP error status, is logged and becomes null.
     */
    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                // Runs on both success and failure, after the body has already been copied into
                // the buffer.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("MakeAPICallTask", "request failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds a fresh default factory on every call. A malformed body, or a null string, makes this
     * throw rather than return null.
     */
    public static Document getDocumentFromString(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }
}
