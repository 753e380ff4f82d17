/*
 * Parses the route list reply into TagAndTitle pairs, one per element child of the document root,
 * in document order. getUrl takes the request URL from the RequestBuilder. parseAndCall delivers
 * the list to the TTCCallback if one was given, otherwise to the Updater. A null reply only
 * reports an error, and a parse failure is logged without notifying anyone.
 */
package com.projects.lor.busstop.Helper;

import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.Strategy;
import com.projects.lor.busstop.Interfaces.TTCCallback;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RouteListStrategy implements Strategy
{
    private TTCCallback callbacks;
    private Updater updater;
    private RequestBuilder builder;
    private ErrorPrinter errorPrinter;

    @Override
    public String getUrl()
    {
        return builder.build();
    }

    public RouteListStrategy(RequestBuilder builder, TTCCallback callbacks, ErrorPrinter errorPrinter)
    {
        this.callbacks = callbacks;
        this.builder = builder;
        this.errorPrinter = errorPrinter;
    }

    public RouteListStrategy(RequestBuilder builder, Updater updater, ErrorPrinter errorPrinter)
    {
        this.updater = updater;
        this.builder = builder;
        this.errorPrinter = errorPrinter;
    }

    @Override
    public void parseAndCall(String result)
    {
        // A root with no element children still delivers an empty list.
        ArrayList<TagAndTitle> routes = new ArrayList<>();
        if (result == null)
        {
            errorPrinter.printMessage("Error getting routes, please check your internet connection.");
        }
        else
        {
            try {
                Document document = MakeAPICallTask.getDocumentFromString(result);
                Element e = document.getDocumentElement();
                NodeList routeNodes = e.getChildNodes();
                for (int i = 0; i < routeNodes.getLength(); i++) {
                    Node node = routeNodes.item(i);
                    // Whitespace text nodes are skipped. Every element child counts as a route
                    // whatever its name, and missing attributes become empty strings.
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        TagAndTitle pair = new TagAndTitle(element.getAttribute("tag"), element.getAttribute("title"));
                        routes.add(pair);
                    }
                }
                // Each constructor sets only one of the two targets; callbacks is checked first.
                if (callbacks != null) callbacks.RouteListCallBack(routes);
                else if (updater != null) updater.update(routes);
            } catch (Exception e) {
                // When parsing fails, neither target is notified.
                Log.e("ParseRouteList", e.getMessage());
            }
        }
    }

    /**
     * Pairs a route tag with its title. toString returns the title, so list views that display
     * toString show route titles.
     */
    public static class TagAndTitle
    {
        private String tag;
        private String title;

        public TagAndTitle(String tag, String title)
        {
            this.tag = tag;
            this.title = title;
        }

        public String getTag()
        {
            return tag;
        }

        public String getTitle()
        {
            return title;
        }

        @Override
        public String toString()
        {
            return title;
        }

    }
}
