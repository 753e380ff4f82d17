/*
 * Builds the prediction request URL for one stop and parses the XML reply into a StopPrediction.
 * getUrl returns a fixed URL when one was supplied; otherwise it asks the RequestBuilder, first
 * replacing its parameters with route and stop tags when the stop id is -1. parseAndCall walks
 * each predictions element, then its direction children, then their prediction children, grouping
 * predictions by direction title. The result is stored on the stop when there is one and passed to
 * the updater. A null reply only reports an error through the ErrorPrinter.
 */
package com.projects.lor.busstop.Helper;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Data.StopPrediction;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.Strategy;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This strategy class can be used if you specify either tag or id
 * IF id specified as -1, it generates the string as such
 *
 * http://webservices.nextbus.com/service/publicXMLFeed?command=predictions&a=<agencytag>&r=<r1>&s=<s2>
 * http://webservices.nextbus.com/service/publicXMLFeed?command=predictions&a=<agencytag>&stopId=<stopId>
 */

public class GetPredictionByIdOrTagStrategy implements Strategy
{
    private RequestBuilder builder;     // Flexibility, in case we need to make calls such that it fits Strategy.getUrl()
    private StopInfo stop;              // stop to which we want prediction
    private Updater updater;            // Updater to notify
    private ErrorPrinter errorPrinter;
    private String predefinedUrl = null; // if not null, use this url instead of builder


    @Override
    public String getUrl()
    {
        // When a fixed URL is set, stop is not read here; the url constructor leaves stop null.
        if (predefinedUrl != null){
            return predefinedUrl;
        }
        // With id -1, the builder's existing parameters are discarded and replaced by the fixed
        // agency value, the route tag and the stop tag. Otherwise the builder is used exactly as
        // the caller configured it.
        if (stop.getId() == -1)
        {
            builder.clear();
            builder.addParam("a", "ttc").
                    addParam("r", stop.getRouteTag()).
                    addParam("s", stop.getTag());
        }
        return builder.build();
    }

    public GetPredictionByIdOrTagStrategy(RequestBuilder builder, StopInfo stop, Updater updater, ErrorPrinter errorPrinter)
    {
        this.builder = builder;
        this.stop = stop;
        this.updater = updater;
        this.errorPrinter = errorPrinter;
    }
    /**
     * Requests go to the given url. Because stop stays null, parsed results reach only the
     * updater.
     */
    public GetPredictionByIdOrTagStrategy(RequestBuilder builder, String url, Updater updater, ErrorPrinter errorPrinter)
    {
        this.builder = builder;
        predefinedUrl = url;
        this.updater = updater;
        this.errorPrinter = errorPrinter;
    }

    private static final String debug_tag = "GET_PREDICTIONS_STRATEGY";
    @Override
    public void parseAndCall(String xml) {
        // Created before parsing so that a partly filled prediction can still be stored on the
        // stop if parsing throws.
        StopPrediction stopPrediction = new StopPrediction();

        // A null reply means the request failed. The error is reported, and neither the stop nor
        // the updater is touched.
        if (xml == null)
        {
            errorPrinter.printMessage("Error getting Prediction. Please check your internet connection");
        }
        else
        {
            try
            {
                Document document = MakeAPICallTask.getDocumentFromString(xml);
                Element e = document.getDocumentElement();
                // getElementsByTagName searches all descendants, so every predictions element in
                // the reply is processed in document order.
                NodeList routes = e.getElementsByTagName("predictions");
                for (int routesIndex = 0; routesIndex < routes.getLength(); routesIndex++){
                    Node route = routes.item(routesIndex);
                    NodeList directions = route.getChildNodes();
                    for (int i = 0; i < directions.getLength(); i++) {
                        Node curDirection = directions.item(i);
                        // Skips whitespace text nodes. Each element child is taken as a direction
                        // whose title attribute becomes the grouping key.
                        if (curDirection.getNodeType() == Node.ELEMENT_NODE) {
                            Element curDirectionElement = (Element) curDirection;
                            NodeList predictions = curDirection.getChildNodes();

                            String directionTitle = curDirectionElement.getAttribute("title");
                            for (int j = 0; j < predictions.getLength(); j++) {
                                Node curPrediction = predictions.item(j);
                                if (curPrediction.getNodeType() == Node.ELEMENT_NODE) {
                                    Element curPredictionElement = (Element)curPrediction;
                                    String branch = curPredictionElement.getAttribute("branch");
                                    // DOM getAttribute returns an empty string for a missing
                                    // attribute, so predictions without a branch fall back to the
                                    // enclosing element's routeTag.
                                    if (branch.equals(""))
                                    {
                                        branch = ((Element)route).getAttribute("routeTag");
                                    }
                                    // A seconds value that is not an int aborts the whole parse
                                    // into the catch. isDeparture is true only for the text
                                    // "true", ignoring case. Layover is flagged by the attribute's
                                    // presence, whatever its value.
                                    StopPrediction.Prediction newPrediction = new StopPrediction.Prediction(
                                            branch,
                                            Integer.parseInt(curPredictionElement.getAttribute("seconds")),
                                            Boolean.parseBoolean(curPredictionElement.getAttribute("isDeparture")),
                                            curPredictionElement.hasAttribute("affectedByLayover")
                                    );
                                    stopPrediction.addPrediction(directionTitle, newPrediction);
                                }
                            }

                        }
                    }
                }
                if (stop != null)
                {
                    stop.setStopPrediction(stopPrediction);
                }
                // The updater is notified only on success. After a parse failure the partial
                // result is stored on the stop without calling the updater.
                if (updater != null)
                    updater.update(stopPrediction);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (stop != null)
                {
                    stop.setStopPrediction(stopPrediction);
                }
            }
        }
    }
}
