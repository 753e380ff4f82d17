/*
 * Puts a route's stops on a map: onCreate reads the "stops" and "route" arguments into minStops,
 * and onCreateView gets the map, titles the activity with the route and calls initMap. initMap
 * adds one marker per stop and centres the camera on the first stop. allMarkersMap links each
 * marker to its StopInfo, so tapping an info window opens StopDetailActivity for that stop.
 */
package com.projects.lor.busstop.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.projects.lor.busstop.Activities.StopDetailActivity;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.StopContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouteMapFragment extends Fragment {


    /**
     * Filled by initMap and read by the info window listener; it is created in onCreate, so it
     * exists before the view is built.
     */
    private   Map<Marker, StopInfo> allMarkersMap;

    private ArrayList<MiniStopInfo> minStops;
    private String route;
    private GoogleMap map;


    private void initMap() {

        map.setMyLocationEnabled(true);

        StopInfo firstStop=null;
        int count=0;
        for (MiniStopInfo miniStop : minStops) {

            count++;
            // Each stop's full StopInfo is taken from the shared StopContainer, using the id and
            // latitude of the argument entry.
            StopInfo stop = StopContainer.getInstance().getStop(miniStop.getId(), miniStop.getLat());
            if(firstStop==null)
                firstStop=stop;

            LatLng pos = new LatLng(stop.getLat(), stop.getLon());
            String title;
            // The first and last stops are labelled as terminals and the others by their place in
            // the route: five stops give Terminal Stop, Stop #2, Stop #3, Stop #4, Terminal Stop,
            // and a single stop gets Terminal Stop.
            if(count==minStops.size()||count==1)
                title="Terminal Stop";
            else
                title="Stop #"+count;
            Marker marker = map.addMarker(new MarkerOptions().title(title).snippet(stop.getTitle()).position(pos));
            allMarkersMap.put(marker, stop);
        }

        // With no stops, firstStop stays null and the camera is left where it is; otherwise it
        // zooms to level 14 on the first stop.
        if(firstStop!=null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(firstStop.getLat(), firstStop.getLon()), 14.0f));
    }


    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener(){
        @Override
        public void onInfoWindowClick(Marker marker) {
            StopInfo stop=allMarkersMap.get(marker);
            if(stop!=null)
            {
                Intent intent = new Intent(getActivity(), StopDetailActivity.class);
                intent.putExtra("stop", stop.getParcelableMiniStopInfo());
                startActivity(intent);
            }else
                Log.d("Route Map Fragment","pressed marker has no stop");

            // The info window is closed in both cases, whether or not a stop was found for the
            // marker.
            marker.hideInfoWindow();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView =   inflater.inflate(R.layout.route_map_fragment, container, false);

        map = ((MapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        getActivity().setTitle(route);
        // initMap needs both map and minStops, so it runs after getMap here and after onCreate has
        // read the arguments.
        initMap();

        map.setOnInfoWindowClickListener(infoWindowClickListener);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allMarkersMap=new HashMap<>();
        ArrayList<Parcelable> temp = getArguments().getParcelableArrayList("stops");
        route = getArguments().getString("route");
        minStops =new ArrayList<>();
        // The Bundle returns plain Parcelables; each one is cast to MiniStopInfo, the type the
        // sending fragment put in.
        for(Parcelable p: temp)
        {
            minStops.add((MiniStopInfo) p);
        }
    }
}
