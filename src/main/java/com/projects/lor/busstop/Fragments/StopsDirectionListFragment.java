/*
 * Lists the directions of one route: onCreate reads the route tag and creates the table and
 * directions collections, and onCreateView hands both to RouteConfigStrategy with a routeConfig
 * request. The updater then shows each direction's name. A click asks the activity, through
 * StopSelectionInterface, for the next fragment and passes it that direction's stops and name.
 */
package com.projects.lor.busstop.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Helper.RouteConfigStrategy;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.StopSelectionInterface;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.util.ArrayList;
import java.util.Hashtable;

public class StopsDirectionListFragment extends ListFragment {

    private String stopTag;
    private Hashtable<String, StopInfo> table;
    /**
     * Each pair holds a direction name and its stops in order; the strategy receives this same
     * list, and the updater and click listener both read it.
     */
    private ArrayList<Pair<String, ArrayList<StopInfo>>> directions;

    final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isClickEnabled){
                // The hosting activity must implement StopSelectionInterface, or this cast throws.
                StopSelectionInterface inter=(StopSelectionInterface)getActivity();
                Fragment stopsListFrag=inter.afterPickingRoute();
                // The shown names were built from directions in the same order; the filter box
                // narrows the adapter, so the row's name is looked up there.
                Pair<String, ArrayList<StopInfo>> tt = directions.get(listItems.indexOf(adapter.getItem(position)));

                Bundle bundle=new Bundle();

                ArrayList <MiniStopInfo> stopsList=new ArrayList<>();
                // Each StopInfo is turned into a MiniStopInfo so the stops fit in the bundle as
                // Parcelables under "stops", the key that StopsListFragment and RouteMapFragment
                // read.
                for (StopInfo stopInfo : tt.second) {
                    stopsList.add(stopInfo.getParcelableMiniStopInfo());
                }

                bundle.putParcelableArrayList("stops",stopsList);
                bundle.putString("route",tt.first);

                stopsListFrag.setArguments(bundle);

                moveToFragment(StopsDirectionListFragment.this, stopsListFrag);
            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stopTag = getArguments().getString("stopTag");
        table=new Hashtable<>();
        directions=new ArrayList<>();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);

        //make strategy object
        RequestBuilder request = new RequestBuilder(MakeAPICallTask.Command.routeConfig)
                .addParam("a", "ttc")
                .addParam("r", stopTag);
        listItemGetterStrategy = new RouteConfigStrategy(request ,table, new Updater() {
            @Override
            public void update(Object item) {
                // Names are copied in directions order, so index i of the list matches
                // directions.get(i) before any filtering of the adapter.
                ArrayList<String> temp = new ArrayList<>();
                    for (Pair<String, ArrayList<StopInfo>> direction : directions) {
                        temp.add(direction.first);
                    }
                // makeList also records temp as listItems, which the click listener searches to
                // find the direction.
                makeList(temp, listener);

                hideSpinner();
            }
        },directions,new ErrorPrinter(getActivity()));
        getListItems();
        showSpinner();

        return rootView;
    }
}
