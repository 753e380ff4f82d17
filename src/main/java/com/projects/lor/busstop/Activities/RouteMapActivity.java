/*
 * Hosts a RouteListFragment in fragment_container. As the StopSelectionInterface, it also supplies
 * a RouteMapFragment as the screen shown after a route is picked.
 */
package com.projects.lor.busstop.Activities;

import android.app.Fragment;
import android.os.Bundle;

import com.projects.lor.busstop.Fragments.RouteListFragment;
import com.projects.lor.busstop.Fragments.RouteMapFragment;
import com.projects.lor.busstop.Interfaces.StopSelectionInterface;
import com.projects.lor.busstop.R;

public class RouteMapActivity extends BaseDrawerActivity implements StopSelectionInterface {

    private RouteListFragment routeListFragment;

    @Override
    public Fragment afterPickingRoute() {
        return new RouteMapFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map);

        // A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // Only this branch assigns routeListFragment, so after a restore the field stays null
            // while the restored fragment is still shown.
            routeListFragment = new RouteListFragment();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, routeListFragment).commit();
        }

        setTitle("Select your route");
    }
}
