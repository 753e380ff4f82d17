/*
 * Checks the request strategies without any network. RequestBuilder's URL building is tested
 * directly. RouteListStrategy, RouteConfigStrategy and GetPredictionByIdOrTagStrategy get
 * hand-written XML through parseAndCall, and each strategy's callback stores what it passes in
 * result. A RouteConfigStrategy run also fills the given table and directions list. A prediction
 * run stores the parsed StopPrediction on the stop as well.
 */
package com.projects.lor.busstop.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Data.StopPrediction;
import com.projects.lor.busstop.Tasks.MakeAPICallTask.Command;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the strategies build the feed's URLs and read its XML. */
@RunWith(RobolectricTestRunner.class)
public class StrategyParsingTest {
    private static final String FEED = "http://webservices.nextbus.com/service/publicXMLFeed?command=";
    /**
     * A one-slot holder that the callback lambdas fill, because a lambda cannot assign a local
     * variable.
     */
    private final Object[] result = new Object[1];

    @Test
    public void urls() {
        RequestBuilder builder = new RequestBuilder(Command.routeConfig).addParam("a", "ttc");
        // A param added with addTemp is used only by the next build(), so the second URL no longer
        // has r=501.
        builder.addTemp("r", "501");
        assertEquals(FEED + "routeConfig&a=ttc&r=501", builder.build());
        assertEquals(FEED + "routeConfig&a=ttc", builder.build());

        StopInfo noId = new StopInfo("2305", 43.6575, -79.3735, -1, "Dundas St East At Jarvis St");
        noId.setRouteTag("505");
        RequestBuilder byId = new RequestBuilder(Command.prediction).addParam("a", "ttc").addParam("stopId", "-1");
        // A stop whose id is -1 is asked for by route tag and stop tag, r=505&s=2305, instead of
        // by stopId.
        assertEquals(FEED + "predictions&a=ttc&r=505&s=2305", new GetPredictionByIdOrTagStrategy(byId, noId, null, null).getUrl());
    }

    @Test
    public void routeListTakesEveryRouteElement() {
        // The null error handler is never used here because the XML parses. A route with no title
        // gives "" from toString.
        new RouteListStrategy(new RequestBuilder(Command.routeList), o -> result[0] = o, null)
                .parseAndCall("<body>\n <route tag=\"501\" title=\"501-Queen\"/>\n <route tag=\"7\"/>\n</body>");
        List<?> routes = (List<?>) result[0];
        assertEquals(2, routes.size());
        assertEquals("501", ((RouteListStrategy.TagAndTitle) routes.get(0)).getTag());
        assertEquals("501-Queen", routes.get(0).toString());
        assertEquals("", routes.get(1).toString());
    }

    @Test
    public void routeConfigReadsStopsThenDirections() {
        Hashtable<String, StopInfo> table = new Hashtable<>();
        ArrayList<Pair<String, ArrayList<StopInfo>>> directions = new ArrayList<>();
        // Stops are read first, then directions. A direction entry whose tag is not among the
        // stops, like x, is dropped, so West lists only b.
        new RouteConfigStrategy(new RequestBuilder(Command.routeConfig), table, o -> result[0] = "called", directions, null)
                .parseAndCall("<body><route tag=\"505\">\n"
                        + "<stop tag=\"a\" title=\"A\" lat=\"43.1\" lon=\"-79.1\" stopId=\"11\"/>\n"
                        + "<stop tag=\"b\" title=\"B\" lat=\"43.2\" lon=\"-79.2\"/>\n"
                        + "<direction title=\"East - 505\"><stop tag=\"a\"/><stop tag=\"b\"/></direction>\n"
                        + "<direction title=\"West - 505\"><stop tag=\"b\"/><stop tag=\"x\"/></direction>\n"
                        + "</route></body>");
        assertEquals("called", result[0]);
        assertEquals(11, table.get("a").getId());
        // A stop without a stopId attribute gets -1.
        assertEquals(-1, table.get("b").getId());
        assertEquals("505", table.get("b").getRouteTag());
        assertEquals("East - 505", table.get("a").getDirectionString());
        // b appears in both directions, and the later one, West, sets its direction string.
        assertEquals("West - 505", table.get("b").getDirectionString());
        assertEquals(2, directions.size());
        assertEquals("East - 505", directions.get(0).first);
        assertEquals(2, directions.get(0).second.size());
        assertEquals(1, directions.get(1).second.size());
    }

    @Test
    public void predictionsByDirectionWithRouteTagAsMissingBranch() {
        StopInfo stop = new StopInfo("2102", 43.6486, -79.3960, 5102, "Queen St West At Spadina Ave");
        // A prediction with no branch, or an empty one, takes its block's routeTag: the 90 s
        // prediction gets 501 and the 5 s one gets 510.
        new GetPredictionByIdOrTagStrategy(new RequestBuilder(Command.prediction), stop, o -> result[0] = o, null)
                .parseAndCall("<body><predictions routeTag=\"501\">\n"
                        + "<direction title=\"East\"><prediction seconds=\"30\" isDeparture=\"true\" branch=\"501\"/>"
                        + "<prediction seconds=\"90\" affectedByLayover=\"true\"/></direction></predictions>\n"
                        + "<predictions routeTag=\"510\"><direction title=\"South\"><prediction seconds=\"5\" branch=\"\"/></direction></predictions>"
                        + "</body>");
        StopPrediction prediction = (StopPrediction) result[0];
        // The same StopPrediction that goes to the callback is also stored on the stop.
        assertEquals(prediction, stop.getStopPrediction());
        assertEquals(2, prediction.getNumDirections());
        List<StopPrediction.Prediction> east = prediction.get("East");
        assertEquals(30, east.get(0).getSeconds());
        assertTrue(east.get(0).isDeparture());
        assertFalse(east.get(0).isAffectedByLayover());
        assertEquals("501", east.get(1).getBranch());
        assertTrue(east.get(1).isAffectedByLayover());
        assertEquals("510", prediction.get("South").get(0).getBranch());

        new GetPredictionByIdOrTagStrategy(new RequestBuilder(Command.prediction), stop, o -> result[0] = o, null)
                .parseAndCall("<body><Error shouldRetry=\"false\">Invalid stopId</Error></body>");
        assertEquals(0, ((StopPrediction) result[0]).getNumDirections());
    }
}
