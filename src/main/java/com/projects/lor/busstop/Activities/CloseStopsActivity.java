/*
 * Shows the bus stops nearest the device on a map and in a swipeable carousel, with a list tab for
 * route predictions. When the Play Services client connects, a high-accuracy location request is
 * made and a five-second timer is armed. Whichever comes first, a fresh fix or the timer's
 * fallback to the last known location, reaches locationUpdated. That method cancels the timer and,
 * on the UI thread, finds the closest stops, places map markers and hands the stops to the
 * carousel. The carousel's updater pushes prediction results into the list control, and onStop
 * shuts down both the client and the timer.
 */
package com.projects.lor.busstop.Activities;

import android.content.Context;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.projects.lor.busstop.Controls.CarouselControl;
import com.projects.lor.busstop.Controls.RouteDisplayControl;
import com.projects.lor.busstop.Data.RouteWithPredictions;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.StopContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CloseStopsActivity extends BaseDrawerActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String SHARED_PREFERENCE = "com.example.lor.myapplication";
    public static final String STOP_LIST = "com.example.lor.STOP_LIST";

    private GoogleApiClient googleApiClient;

    private LinearLayout progressLayout;
    private LocationManager locationManager;
    private LocationRequest locationRequest;
    /**
     * Latest fix, written either by onLocationChanged or by the timer fallback, and read when
     * drawing the map.
     */
    private Location location;
    /**
     * Provider picked by updateProvider for the last-known fallback. It is null when neither the
     * network nor the GPS provider is enabled.
     */
    private String provider;


    private GoogleMap map;
    /**
     * Lets an info-window tap find the stop behind its marker. It is cleared and refilled together
     * with the map on each load.
     */
    private Map<Marker, StopInfo> allMarkersMap;


    /**
     * Fallback timer for the current location request. It is replaced on each request and
     * cancelled once a location is handled or the activity stops.
     */
    private Timer timer;
    /* control for the carousel view */
    CarouselControl carouselControl;
    /* control for the list view */
    RouteDisplayControl routeDisplayControl;
    private View carouselContainer;
    private View routesViewContainer;
    private TextView mapTab, listTab;
    /**
     * Starts on MAP, so the carousel shows and the list stays hidden until the list tab is tapped.
     */
    private State state = State.MAP;

    private enum State {MAP, LIST}

    /**
     * Underlines the active tab and clears every paint flag on the other tab, then shows only the
     * container for the active state.
     */
    private void handleStateChangeViews() {
        if (state.equals(State.MAP)) {
            mapTab.setPaintFlags(mapTab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            listTab.setPaintFlags(0);
            carouselContainer.setVisibility(View.VISIBLE);
            routesViewContainer.setVisibility(View.GONE);
        } else {
            listTab.setPaintFlags(listTab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mapTab.setPaintFlags(0);
            carouselContainer.setVisibility(View.GONE);
            routesViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        mapTab = (TextView) findViewById(R.id.map_tab);
        listTab = (TextView) findViewById(R.id.list_tab);
        carouselContainer = findViewById(R.id.carousel_container);
        routesViewContainer = findViewById(R.id.route_display_container);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getMap();

    }

    private void initTabs() {
        mapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = State.MAP;
                handleStateChangeViews();
            }
        });
        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = State.LIST;
                handleStateChangeViews();
            }
        });
    }

    private void initMap() {
        allMarkersMap=new HashMap<Marker, StopInfo>();
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // A marker with no entry in the lookup only logs a message; in every case the info
                // window is then hidden.
                StopInfo stop=allMarkersMap.get(marker);
                if(stop!=null) {
                    carouselControl.setPagerToStop(stop);
                }
                else Log.d("closest stops activity", "pressed marker has no stop");
                marker.hideInfoWindow();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_stops);
        initViews();
        initTabs();
        // Applies the initial MAP state before any tab is tapped.
        handleStateChangeViews();
        initMap();
        makeLocationManagerForLastKnown();
        // The connection is opened in onStart. onConnected then triggers the first location
        // request, and a failed connection closes the activity.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        carouselControl = new CarouselControl(this);
        routeDisplayControl = new RouteDisplayControl(this, null);
        setTitle("Nearby Bus Stops");
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Cancelling the timer keeps a pending fallback from firing after the activity is no
        // longer visible.
        googleApiClient.disconnect();
        if (timer != null) {
            timer.cancel();
        }

        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Refresh does nothing while the client is disconnected, because the location request
        // needs a connected client.
        if (id == R.id.refresh) {
            if (googleApiClient.isConnected()) {
                requestLocationAndGetPredictions();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestLocationAndGetPredictions() {
        // With no stops loaded, nothing happens, not even the progress bar.
        if (StopContainer.getInstance().isLoaded()) {
            progressLayout.setVisibility(View.VISIBLE);
            TextView textView = (TextView) progressLayout.findViewById(R.id.progressLayoutTv);
            textView.setText("Checking stops based on current location...");
            //try to get location; a refresh replaces the previous request's fallback
            if (timer != null) timer.cancel();
            timer = new Timer();
            //expires in 5000 ms
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's background thread, 5000 ms after the request, if no
                    // location has been handled by then.
                    updateProvider();

                    if (provider != null) {
                        //use last known
                        Toaster.showToast(CloseStopsActivity.this, "Couldn't get current location, using last known location instead");
                        // If this returns null, loadPredictionMapAndList only hides the progress
                        // bar and draws nothing.
                        location = locationManager.getLastKnownLocation(provider);
                        locationUpdated();
                    } else {
                        //turn off progress bar
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              // Posted through runOnUiThread because this code
                                              // runs on the timer thread, which must not touch
                                              // views.
                                              progressLayout.setVisibility(View.GONE);
                                          }
                                      }
                        );
                        //no last known nor current location
                        Toaster.showToast(CloseStopsActivity.this, "Please enable location services to use this feature.");
                    }

                }
            };
            timer.schedule(timerTask, 5000);

            // Asks for high-accuracy updates with this activity as the listener, so each fix
            // arrives at onLocationChanged.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    private void locationUpdated() {
        // Reached from either the location callback or the timer thread. Cancelling here keeps the
        // fallback from replacing a real fix that has already arrived.
        timer.cancel();
        if (!StopContainer.getInstance().isLoaded()) {
            Toaster.showToast(this, "Error loading stops - please relaunch the application");
        } else {
            // Posted to the UI thread because the timer path calls this method off the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPredictionMapAndList();
                }
            });
        }
    }

    private void loadPredictionMapAndList() {
        progressLayout.setVisibility(View.GONE);
        // Location is null when the fallback found no last known fix; the screen then keeps its
        // previous contents.
        if (location != null) {
            ArrayList<StopInfo> closeStops = StopContainer.getInstance().getClosestStops(location.getLatitude(), location.getLongitude());
            loadMap(closeStops);
            carouselControl.setStopsAndUpdate(closeStops);
            // Each update delivers a list of RouteWithPredictions, which replaces the list tab's
            // routes and refreshes its view.
            carouselControl.setUpdater(new Updater() {
                @Override
                public void update(Object stopsObj) {
                    ArrayList<RouteWithPredictions> routesWithPredictions = (ArrayList<RouteWithPredictions>) stopsObj;
                    routeDisplayControl.setRoutes(routesWithPredictions);
                    routeDisplayControl.updateListView();
                }
            });
        }
    }

    private void loadMap(ArrayList<StopInfo> closeStops) {
        // Clears the old markers and the marker lookup together, so the lookup never points at
        // markers that are no longer on the map.
        map.clear();
        allMarkersMap.clear();
        for (StopInfo info : closeStops) {
            LatLng point = new LatLng(info.getLat(), info.getLon());
            Marker marker=map.addMarker(new MarkerOptions()
                            .title(info.getTitle())
                            .position(point)
                            .snippet(info.getDirectionString())
            );
            allMarkersMap.put(marker, info);

        }
        // Centres on the device location rather than on the stops, at zoom level 16.
        CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);

        map.moveCamera(camera);
        map.setMyLocationEnabled(true);
    }

    private void updateProvider() {
        // The network provider is preferred over GPS for the last-known fallback; with both
        // disabled, provider becomes null.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            provider = null;
        }
    }

    private void makeLocationManagerForLastKnown() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Every connect, including a reconnect after each onStart, starts a new location request
        // and fallback timer.
        locationRequest = LocationRequest.create();
        requestLocationAndGetPredictions();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without the Play Services location client there is nothing to show, so the screen
        // closes.
        finish();

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix redraws the map and resets the carousel with freshly computed closest
        // stops.
        this.location = location;
        locationUpdated();
    }
}
