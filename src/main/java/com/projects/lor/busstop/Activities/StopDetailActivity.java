/*
 * Shows one bus stop on its own screen. It reads a parcelled stop summary from the launching
 * intent and looks up the full stop data in the shared StopContainer. It then centres a map on the
 * stop with a marker, fills a stop card and a row of buttons, and titles the screen with the
 * stop's name. onCreate sets up the views first and loads the stop second, and it touches the map
 * and the views only once a stop was found. The refresh menu item rebuilds the card and buttons
 * from the same stop object.
 */
package com.projects.lor.busstop.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.StopContainer;

import java.util.HashSet;

public class StopDetailActivity extends Activity {
    private GoogleMap map;
    private View carouselItemView;
    private View buttonsContainer;
    private StopInfo stopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_detail);
        initViews();
        extractStopInfo();
        // The activity is already finishing when no stop could be loaded
        if (stopInfo == null) {
            return;
        }
        initMap();
        refreshViews();
        setTitle(stopInfo.getTitle());
    }

    private void refreshViews() {
        // A new, empty set goes to the card builder on every call, so each refresh starts with no
        // entries left from earlier calls.
        ViewUtilities.makeStopView(carouselItemView, stopInfo, new HashSet<Integer>(), this, 5);
        ViewUtilities.makeButtons(buttonsContainer, this, stopInfo);
    }

    private void initViews() {
        carouselItemView = findViewById(R.id.carousel_item);
        buttonsContainer = findViewById(R.id.buttons_container);
        // The map fragment has to be in the layout, because its result is cast and used directly,
        // and initMap later relies on the map stored here.
        map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void initMap() {
        LatLng stopPos = new LatLng(stopInfo.getLat(), stopInfo.getLon());
        map.setMyLocationEnabled(true);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(stopPos, 15f));
        map.addMarker(new MarkerOptions().title("Bus stop").snippet(stopInfo.getTitle()).position(stopPos));
    }

    private void extractStopInfo() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            MiniStopInfo mst = extras.getParcelable("stop");
            if (mst != null) {
                // The lookup uses both the summary's id and its latitude. A non-null result
                // returns early, and anything else falls through to finish().
                this.stopInfo = StopContainer.getInstance().getStop(mst.getId(), mst.getLat());
                if (this.stopInfo != null) return;
            }
        }
        // This is reached when the extras, the parcel or the lookup result is missing, so stopInfo
        // stays null.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stop_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.refresh:
                // This re-renders the stopInfo already held. It does not look the stop up again in
                // the container.
                refreshViews();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
