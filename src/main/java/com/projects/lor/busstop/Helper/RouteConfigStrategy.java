/*
 * Parses a route configuration reply into StopInfo objects keyed by stop tag and into an ordered
 * list of directions with their stops. Stop elements before the first direction element become
 * StopInfo records in the caller's table. Each direction's child tags are then looked up in that
 * table, marked with the direction title and collected. Afterwards the caller is signalled through
 * the TTCCallback or, when there is none, the Updater.
 */
package com.projects.lor.busstop.Helper;

import android.util.Pair;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.Strategy;
import com.projects.lor.busstop.Interfaces.TTCCallback;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RouteConfigStrategy implements Strategy
{
    private Hashtable<String,StopInfo> table;
    private TTCCallback callbacks;
    private RequestBuilder builder;
    private Updater updater;
    private ArrayList<Pair<String, ArrayList<StopInfo>>> directions;
    private ErrorPrinter errorPrinter;

    /**
     * directions is still null here, so this variant always gets a fresh list of its own.
     */
    public RouteConfigStrategy(RequestBuilder builder, Hashtable<String,StopInfo> table, TTCCallback callbacks, ErrorPrinter errorPrinter) {
        this.table = table;
        this.callbacks = callbacks;
        this.builder = builder;
        if (directions == null) directions = new ArrayList<>();
        this.errorPrinter = errorPrinter;
    }

    /**
     * The given list is appended to and never cleared, so reusing it across calls accumulates
     * directions.
     */
    public RouteConfigStrategy(RequestBuilder builder, Hashtable<String,StopInfo> table, Updater updater, ArrayList<Pair<String,ArrayList<StopInfo>>> directions, ErrorPrinter errorPrinter) {
        this.table = table;
        this.updater = updater;
        this.directions = directions;
        this.builder = builder;
        this.errorPrinter = errorPrinter;
    }

    @Override
    public String getUrl()
    {
        return builder.build();
    }


    @Override
    public void parseAndCall(String xml) {
        // A null xml means the request failed.
        if (xml == null)
        {
            errorPrinter.printMessage("Error getting routes. Please check your internet connection");
        }
        else
        {
            try {
                Document document = MakeAPICallTask.getDocumentFromString(xml);
                Element e = document.getDocumentElement();
                // Only the first route element is read. A reply with none makes route null, and
                // the parse ends in the catch.
                Node route = e.getElementsByTagName("route").item(0);
                String routeTag = ((Element) route).getAttribute("tag");
                NodeList stops = route.getChildNodes();
                int curItem = 0;
                // stop nodes come before the first direction node
                Node nNode = stops.item(curItem);
                // If no direction child follows, item returns null past the last node and the
                // resulting exception is caught below. Stops already put into the table stay
                // there.
                while (!nNode.getNodeName().equals("direction")) {
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement = (Element) nNode;
                        String tag = eElement.getAttribute("tag");
                        String title = eElement.getAttribute("title");
                        // lat and lon must parse as doubles, or the rest of the parse is
                        // abandoned.
                        double lat = Double.parseDouble(eElement.getAttribute("lat"));
                        double lon = Double.parseDouble(eElement.getAttribute("lon"));
                        String stopIdStr = eElement.getAttribute("stopId");
                        // A stopId of -1 marks a stop without a numeric id.
                        // GetPredictionByIdOrTagStrategy then builds its request from the route
                        // and stop tags instead.
                        int stopId = -1;
                        try {
                            stopId = Integer.parseInt(stopIdStr);
                        } catch (Exception x) {
                        }

                        StopInfo info = new StopInfo(
                                tag,
                                lat,
                                lon,
                                stopId,
                                title);

                        // The route tag is kept on each stop so a tag-based prediction request can
                        // be built later.
                        info.setRouteTag(routeTag);
                        // A duplicate tag replaces the earlier StopInfo.
                        table.put(tag, info);
                    }
                    curItem++;
                    nNode = stops.item(curItem);
                }
                NodeList directions = ((Element) route).getElementsByTagName("direction");
                for (int j = 0; j < directions.getLength(); j++) {
                    ArrayList<StopInfo> stopTags = new ArrayList<>();
                    Node directionNode = directions.item(j);
                    String direction = ((Element) directionNode).getAttribute("title");
                    NodeList innerNodes = directionNode.getChildNodes();
                    for (int i = 0; i < innerNodes.getLength(); i++) {
                        Node innerNode = innerNodes.item(i);
                        if (innerNode.getNodeType() == Node.ELEMENT_NODE) {
                            // Tags not in the table are skipped. A stop listed under several
                            // directions keeps the last direction title set on it.
                            StopInfo info = table.get(((Element) innerNode).getAttribute("tag"));
                            if (info != null) {
                                info.setDirectionString(direction);
                                stopTags.add(info);
                            }
                        }
                    }
                    this.directions.add(new Pair<>(direction, stopTags));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The caller is signalled even after a parse failure and sees whatever was filled in
            // before the exception. callbacks takes priority; the updater receives null.
            if (callbacks != null) callbacks.routeConfigGenerateStopsCallBack();
            else if (updater != null) updater.update(null);
        }

    }
}
