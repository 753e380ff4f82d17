/*
 * Renders grouped routes into the screen's list container. For each route it inflates a
 * header-and-list layout, titles it with the route's direction and branch, and adds one row per
 * stop on that route, each showing the stop title and up to three arrival times. The route list
 * comes from the constructor or setRoutes, and every redraw goes through setUpRouteSelector, which
 * first empties the container and then rebuilds it.
 */
package com.projects.lor.busstop.Controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.projects.lor.busstop.Data.RouteWithPredictions;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Data.StopPrediction;
import com.projects.lor.busstop.R;

import java.util.ArrayList;
import java.util.List;

public class RouteDisplayControl {
    private ArrayList<RouteWithPredictions> routes;
    private Activity activity;
    private ViewGroup listsContainer;

    /**
     * This only stores the list; the screen keeps showing the old rows until updateListView is
     * called.
     */
    public void setRoutes(ArrayList<RouteWithPredictions> routes) {
        this.routes = routes;
    }

    public RouteDisplayControl(Activity activity, ArrayList<RouteWithPredictions> routes) {
        this.activity = activity;
        this.routes = routes;
        // initializeViews must run first because setUpRouteSelector uses listsContainer.
        initializeViews();
        setUpRouteSelector();
    }

    private void initializeViews() {
        this.listsContainer = (ViewGroup) activity.findViewById(R.id.route_display_lists_container);
    }

    public void updateListView() {
        setUpRouteSelector();
    }

    private void setUpRouteSelector() {
        // With a null list nothing is drawn and any existing views stay in place.
        if (routes != null) {
            // Clearing first keeps repeated updates from stacking duplicate headers.
            listsContainer.removeAllViews();
            for (RouteWithPredictions route : routes) {
                View curListAndHeader = LayoutInflater.from(activity).inflate(R.layout.route_display_header_and_list, listsContainer, false);
                TextView title = (TextView) curListAndHeader.findViewById(R.id.routes_display_header);
                // For example, direction EAST with branch "504" gives the header "(E) 504".
                title.setText("(" + route.getRouteDirection().toString() + ") " + route.getRouteBranch());
                ViewGroup list = (ViewGroup) curListAndHeader.findViewById(R.id.routes_display_list);
                makeCurList(route, list);
                listsContainer.addView(curListAndHeader);
            }
        }
    }

    // This adds all the rows with their times to a given list.
    private void makeCurList(RouteWithPredictions route, ViewGroup list) {
        for (int i = 0; i < route.getStopsOnRoute().size(); i++) {
            View view = LayoutInflater.from(activity).
                    inflate(R.layout.route_display_row, list, false);
            StopInfo stop = route.getStopsOnRoute().get(i);
            ((TextView) view.findViewById(R.id.route_row_stop_text)).setText(stop.getTitle());
            LinearLayout timesContainer = (LinearLayout) view.findViewById(R.id.route_display_row_times);
            // Predictions are looked up under the route's full name, the same key
            // listFromStopInfos used to place this stop in the route.
            List<StopPrediction.Prediction> predictions = stop.getStopPrediction().get(route.getRouteFullName());
            // We want to show, at most, 3 times per row thus we only take times until the limit is reached.
            for (int k = 0; k < Math.min(predictions.size(), 3); k++) {
                TextView curTime = new TextView(activity);
                curTime.setText(predictions.get(k).getTimeString());
                timesContainer.addView(curTime);
            }
            list.addView(view);
        }
    }
}
