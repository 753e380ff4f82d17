package com.projects.lor.busstop.Activities;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.projects.lor.busstop.Fragments.RouteListFragment;
import com.projects.lor.busstop.Fragments.StopsListFragment;
import com.projects.lor.busstop.Interfaces.StopSelectionInterface;
import com.projects.lor.busstop.R;

/**
 * Screen for choosing a favourite stop. It starts with the route list and supplies a stops list
 * fragment once a route has been picked.
 */
public class AddFavouriteActivity extends FragmentActivity implements StopSelectionInterface {

    private RouteListFragment routeListFragment;

    @Override
    public Fragment afterPickingRoute() {
        // A new fragment is built on every call, and nothing about the chosen route is set on it
        // here.
        return new StopsListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favourites);

        // A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            routeListFragment = new RouteListFragment();

            // The framework FragmentManager is used, matching the android.app.Fragment type that
            // afterPickingRoute returns.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, routeListFragment).commit();
        }
        setTitle("Add Favourite Stop");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_favourite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }
}
