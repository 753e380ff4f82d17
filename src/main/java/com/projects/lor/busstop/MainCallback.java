/*
 * Builds the saved stop file from the transit API in two stages. RouteListCallBack gets the route
 * list and starts one route-config request per route, and each request adds its stops to the
 * shared table. Each finished request calls routeConfigGenerateStopsCallBack. When the completed
 * count reaches the route count, the table is sorted and written as JSON to the private file
 * "stops". Error text from the tasks is shown as a toast.
 */
package com.projects.lor.busstop;

import android.content.Context;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Helper.RouteConfigStrategy;
import com.projects.lor.busstop.Helper.RouteListStrategy;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.TTCCallback;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCallback implements TTCCallback {
    private static final String agency = "ttc";
    Context context;
    /**
     * Shared with every RouteConfigStrategy, so all routes fill this one table.
     */
    Hashtable<String, StopInfo> table;
    /**
     * Set from the size of the route list; routesCompleted rises by one per callback until the two
     * match.
     */
    int routesCount = 0;
    int routesCompleted = 0;

    @Override
    public void routeConfigGenerateStopsCallBack() {
        routesCompleted++;
        // Example: with 3 routes, the file is written only on the third callback. If the route
        // list is empty, no request runs and no file is written.
        if (routesCompleted == routesCount) {
            StopInfo[] array = table.values().toArray(new StopInfo[0]);
            // Sorting uses StopInfo's own ordering, so the file order does not depend on the
            // table's hash order.
            Arrays.sort(array);
            try {
                JSONObject obj = new JSONObject();
                //format into JSON
                JSONArray stops = new JSONArray();
                for (int i = 0; i < array.length; i++) {
                    JSONObject stop = new JSONObject();
                    StopInfo info = array[i];
                    stop.put("direction", info.getDirectionString());
                    stop.put("title", info.getTitle());
                    stop.put("tag", info.getTag());
                    stop.put("lat", info.getLat());
                    stop.put("lon", info.getLon());
                    stop.put("id", info.getId());
                    stop.put("routeTag", info.getRouteTag());
                    stops.put(stop);
                }
                obj.put("stops", stops);
                // Stores the stop count and the write time alongside the array.
                obj.put("size", array.length);
                obj.put("updated", new Date().toString());
                // MODE_PRIVATE replaces any earlier contents of the file.
                OutputStream outputStream = context.openFileOutput("stops", Context.MODE_PRIVATE);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                try {
                    bufferedWriter.write(obj.toString());
                } finally {
                    // Closing the buffered writer flushes the text. It sits in finally so the file
                    // is closed even if the write throws.
                    bufferedWriter.close();
                    outputStreamWriter.close();
                }
                Log.d("Generated new stop file", "Generated new stop file at " + context.getFilesDir().getAbsolutePath());
            } catch (JSONException e) {
                Log.e("mainActivity", e.getMessage());
                Log.d("mainactivity===========", "problem making stop to json");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RouteListCallBack(ArrayList<RouteListStrategy.TagAndTitle> routes) {
        // One builder is shared by all routes; addTemp is given each route's tag just before that
        // route's task starts.
        RequestBuilder routeRequestBuilder = new RequestBuilder(MakeAPICallTask.Command.routeConfig);
        routeRequestBuilder.addParam("a", agency);
        for (RouteListStrategy.TagAndTitle t : routes) {
            routeRequestBuilder.addTemp("r", t.getTag());
            new MakeAPICallTask().execute(new RouteConfigStrategy(routeRequestBuilder, table, this, new ErrorPrinter(context)));
        }
        routesCount = routes.size();
    }

    @Override
    public void displayErrorMessage(String s) {
        Toaster.showToast(context, s);
    }

    public MainCallback(Context context) {
        this.context = context;
        table = new Hashtable<String, StopInfo>();
    }
}
