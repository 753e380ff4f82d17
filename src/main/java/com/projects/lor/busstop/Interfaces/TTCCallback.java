/*
 * Callback contract for route loading: error display, completion of stop generation from route
 * config, and delivery of parsed route entries.
 */
package com.projects.lor.busstop.Interfaces;

import com.projects.lor.busstop.Helper.RouteListStrategy;

import java.util.ArrayList;

public interface TTCCallback {
    /**
     * Display error with toast
     */
    public void displayErrorMessage(String errorMessage);

    /**
     * Executes after loading the route config.
     */
    public void routeConfigGenerateStopsCallBack();

    public void RouteListCallBack(ArrayList<RouteListStrategy.TagAndTitle> result);
}
