/*
 * Lists stops for an SMS screen in two modes. SEARCH starts empty and is filled by newFilter from
 * the full stop container. HISTORY loads the saved SMS history from the user database and shows it
 * in reverse stored order. newFilter keeps a stop only if it passes every filter that was given:
 * title, direction and route. changeState reloads only when the mode actually changes. getItem and
 * getView use the same reversed indexing for history.
 */
package com.projects.lor.busstop.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.projects.lor.busstop.Data.Direction;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.StopContainer;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;
import java.util.Iterator;

public class SMSListAdapter extends BaseAdapter {

    public enum State {
        SEARCH, HISTORY
    }

    private ArrayList<StopInfo> stops;
    private State state;
    private Context context;

    private void clearList() {
        this.stops.clear();
    }

    private void updateTableForNewState() {
        // History replaces the list with the database result, and search just empties it.
        if (state.equals(State.HISTORY)) {
            UserDataSource db = new UserDataSource(context);
            db.open();
            stops = db.getSMSHistory();
            db.close();
        } else {
            clearList();
        }
    }

    public void newFilter(String title, Direction direction, String route) {
        // The list is cleared first. A call with no title, no direction and no route leaves it
        // empty, because the loop below is skipped.
        clearList();
        boolean ignoreDirection, ignoreTitle, ignoreRoute;
        if (title == null || title.isEmpty()) {
            ignoreTitle = true;
        } else {
            ignoreTitle = false;
        }
        if (direction == null || direction.equals(Direction.NONE)) {
            ignoreDirection = true;
        } else {
            ignoreDirection = false;
        }
        if (route == null || route.isEmpty()) {
            ignoreRoute = true;
        } else {
            ignoreRoute = false;
        }

        Iterator<StopInfo> collectionItr;

        if (state.equals(State.SEARCH)) {
            collectionItr = StopContainer.getInstance().getIterator();
        } else {
            UserDataSource db = new UserDataSource(context);
            db.open();
            // In history mode the filter runs over a fresh read from the database, not over the
            // list currently shown.
            collectionItr = db.getSMSHistory().iterator();
            db.close();
        }

        if (!ignoreDirection || !ignoreTitle || !ignoreRoute) {
            while (collectionItr.hasNext()) {
                StopInfo next = collectionItr.next();
                // No title or a single-word title uses one case-insensitive substring test. For
                // example, "main" matches "Main Street" and "Germain Ave".
                if (ignoreTitle || title.split(" ").length <= 1) {
                    if (ignoreTitle || next.getTitle().toLowerCase().contains(title.toLowerCase())) {
                        if (ignoreDirection || next.getDirection().equals(direction)) {
                            if (ignoreRoute || next.getRouteTag().toLowerCase().contains(route.toLowerCase())) {
                                this.stops.add(next);
                            }
                        }
                    }
                } else {
                    // With several words, every space-separated word must appear. "main st"
                    // matches "Main Street" but not "Main Ave". Extra spaces make empty words, and
                    // an empty word always matches.
                    boolean matchAll = true;
                    for (String word : title.split(" ")) {
                        if (!next.getTitle().toLowerCase().contains(word.toLowerCase())) matchAll = false;
                    }
                    if (matchAll) {
                        if (ignoreDirection || next.getDirection().equals(direction)) {
                            if (ignoreRoute || next.getRouteTag().toLowerCase().contains(route.toLowerCase())) {
                                this.stops.add(next);
                            }
                        }
                    }
                }
            }
        }
    }

    public SMSListAdapter(Context context, State state) {
        this.context = context;
        this.stops = new ArrayList<>();
        this.state = state;
        updateTableForNewState();
    }

    public void changeState(State nextState) {
        // Picking the current mode again does nothing, so history is not re-read.
        if (nextState.equals(state)) return;
        state = nextState;
        updateTableForNewState();
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        // The same order that getView shows: history newest first.
        return state.equals(State.HISTORY) ? stops.get(stops.size() - position - 1) : stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StopInfo stopinfo;
        if (state.equals(State.HISTORY)) {
            // History is shown newest-stored first. With 3 stops, position 0 reads index 2 and
            // position 2 reads index 0.
            stopinfo = stops.get(stops.size() - position - 1);
        } else {
            stopinfo = stops.get(position);
        }

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sms_stop_row, parent, false);
        }
        TextView directionText, titleText;
        directionText = (TextView) view.findViewById(R.id.direction_text);
        titleText = (TextView) view.findViewById(R.id.title_text);
        // Text is set only if the row layout has both views. The favourite button below is wired
        // either way.
        if (directionText != null && titleText != null) {
            String idString = stopinfo.getId() + "";
            if (stopinfo.getId() == -1) idString = "-"; //Stops without an id are shown as '-'
            titleText.setText("(" + idString + ") " + stopinfo.getTitle());
            directionText.setText(stopinfo.getDirection().toString());
        }
        ViewUtilities.setFavouriteButton(view.findViewById(R.id.favourite_button_container), context, stopinfo);


        return view;
    }
}
