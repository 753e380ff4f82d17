/*
 * Lists the stops passed in under "stops". Tapping one marks it as a favourite through
 * UserDataSource, sets the activity result and finishes the activity, so the caller learns whether
 * the stop was added.
 */
package com.projects.lor.busstop.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;

public class StopsListFragment extends ListFragment {

    ArrayList<MiniStopInfo> minStops;


    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isClickEnabled) {
                // A false result is reported as RESULT_FIRST_USER with the message extra "Already
                // in favourites" instead of RESULT_OK.
                boolean isOkay = UserDataSource.enableFavourite((MiniStopInfo) adapter.getItem(position), getActivity());
                if (isOkay)
                    getActivity().setResult(Activity.RESULT_OK);
                else {
                    Intent data = new Intent();
                    data.putExtra("message", "Already in favourites");
                    getActivity().setResult(Activity.RESULT_FIRST_USER, data);
                }
                getActivity().finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Parcelable> temp = getArguments().getParcelableArrayList("stops");
        minStops=new ArrayList<>();
        for(Parcelable p: temp)
        {
            minStops.add((MiniStopInfo) p);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);

        // No fetch is needed here: the stops were read from the arguments in onCreate, which runs
        // before onCreateView.
        makeList(minStops,listener);

        return rootView;
    }
}
