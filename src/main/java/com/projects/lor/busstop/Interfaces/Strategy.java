/*
 * Contract for one API request: supply the URL to fetch, then consume the response text.
 */
package com.projects.lor.busstop.Interfaces;

public interface Strategy {

    /**
     * Get the URL to make the request to
     */
    public String getUrl();

    /**
     * Parse the results and do an action with them.
     */
    public void parseAndCall(String results);
}
