/*
 * Shows the route list: onCreateView builds a routeList request with agency parameter "ttc" and
 * runs it through RouteListStrategy. The spinner stays up until the updater fills the list, and a
 * row click opens StopsDirectionListFragment for that route.
 */
package com.projects.lor.busstop.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Helper.RouteListStrategy;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.util.ArrayList;

public class RouteListFragment extends ListFragment {

    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isClickEnabled) {
                // The position is the row's place in the adapter, which the filter box narrows.
                RouteListStrategy.TagAndTitle tt = (RouteListStrategy.TagAndTitle) adapter.getItem(position);
                StopsDirectionListFragment dirFrag = new StopsDirectionListFragment();
                Bundle bundle = new Bundle();
                // The route tag goes under the key "stopTag", which StopsDirectionListFragment
                // reads in onCreate and sends as its "r" parameter.
                bundle.putString("stopTag", tt.getTag());

                dirFrag.setArguments(bundle);
                moveToFragment(RouteListFragment.this, dirFrag);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView =  super.onCreateView(inflater, container, savedInstanceState);

        //make strategy object
        RequestBuilder request = new RequestBuilder(MakeAPICallTask.Command.routeList).addParam("a", "ttc");
        listItemGetterStrategy =new RouteListStrategy(request, new Updater() {
            @Override
            public void update(Object item) {
                hideSpinner();
                // item is the list the strategy built; the cast assumes it holds TagAndTitle rows.
                ArrayList<RouteListStrategy.TagAndTitle> l = (ArrayList<RouteListStrategy.TagAndTitle>) item;
                listItems=l;
                makeList(l,listener);
            }
         },new ErrorPrinter(getActivity()));


        // The spinner is shown after the request starts; the updater hides it once the routes
        // arrive.
        getListItems();
        showSpinner();

        return rootView;
    }
}
