/*
 * Base activity for screens with a left navigation drawer. onCreate starts the notification
 * service, binds a schedule client and makes sure the shared stop list is loaded, either from the
 * saved file or by a route-list API call. onStart then builds the drawer rows, finds the drawer
 * views and creates the toggle, and the click listener maps the tapped row to an activity to
 * launch. Subclasses must set their content view in their own onCreate, because onStart looks up
 * the drawer views by id and runs after it.
 */
package com.projects.lor.busstop.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.projects.lor.busstop.Adapters.DrawerAdapter;
import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Helper.RouteListStrategy;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.MainCallback;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Service.NotificationService;
import com.projects.lor.busstop.Service.ScheduleClient;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;
import com.projects.lor.busstop.Tasks.StopContainer;

import java.util.ArrayList;

//no coupling with database
public class BaseDrawerActivity extends FragmentActivity {
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Label and icon for each drawer row. The list order must match the position constants below,
     * because the click handler switches on the raw row index.
     */
    private ArrayList<Pair<String, Drawable>> drawerItems;
    /**
     * Row positions in drawerItems, from FAVOURITES at row 0 to ABOUT at row 5.
     */
    private final static int FAVOURITES = 0;
    private final static int CLOSEST_STOPS = 1;
    private final static int SMS = 2;
    private final static int ROUTE_MAP=3;
    private final static int SETTINGS=4;
    private final static int ABOUT=5;

    protected ScheduleClient client;

    /**
     * Called on every onStart, so the list is built fresh each time instead of being appended to.
     */
    private void initializeDrawerItems() {
        drawerItems = new ArrayList<Pair<String, Drawable>>();
        drawerItems.add(new Pair("Favourites", getResources().getDrawable(R.drawable.drawer_favourite)));
        drawerItems.add(new Pair("Near By", getResources().getDrawable(R.drawable.drawer_location)));
        drawerItems.add(new Pair("SMS", getResources().getDrawable(R.drawable.drawer_sms)));
        drawerItems.add(new Pair("Route Map", getResources().getDrawable(R.drawable.drawer_route_map)));
        drawerItems.add(new Pair("Settings", getResources().getDrawable(R.drawable.drawer_settings)));
        drawerItems.add(new Pair("About", getResources().getDrawable(R.drawable.drawer_about)));

    }

    /**
     * Every onCreate builds and binds a new client, and onDestroy unbinds it; subclasses reach it
     * through the protected field.
     */
    public void setUpSchedulingClient() {
        client = new ScheduleClient(this.getApplicationContext());
        client.bindService();
    }

    //must be called after contentView set
    private void initializeViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
    }


    @Override
    protected void onResume() {
        super.onResume();
        /* check if google play services is available */
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A code the user can fix shows the Play Services dialog. Any other non-success code means
        // the map and location features cannot run, so the activity shows a toast and closes.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1001).show();
            } else {
                Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    private void initializeDrawer() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // The toggle drives the home icon. Both callbacks invalidate the options menu so it is
        // rebuilt for the open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.drawer, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };


        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(drawerToggle);
    }

    //must call getActionBar() after onCreate
    @Override
    public void setTitle(CharSequence title) {
        // Writes straight to the action bar, so the action bar must already exist; call this only
        // once the window is set up in onCreate.
        getActionBar().setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startService(new Intent(this, NotificationService.class));
        setUpSchedulingClient();
        // The stop container is process-wide, so only an activity that finds it empty loads it. If
        // the saved file can't be read, a route-list request is fired, and its MainCallback
        // fetches each route's stops and writes a new file. This activity does not wait for that
        // request to finish.
        if (!StopContainer.getInstance().isLoaded()) {
            boolean success=StopContainer.getInstance().loadStopsFromFile(this);
           if(!success) {
               new MakeAPICallTask().execute(new RouteListStrategy(new RequestBuilder(MakeAPICallTask.Command.routeList).addParam("a", "ttc"),
                       new MainCallback(getApplicationContext()), new ErrorPrinter(this)));
           }

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bind in onCreate, so each instance unbinds the client it bound.
        client.doUnbindService();
        super.onDestroy();
    }

    //drawer has been initialized; do any additional initialization in subclasses
    @Override
    protected void onStart() {
        // Runs after the subclass onCreate has set the content view, so the drawer views can be
        // found here.
        super.onStart();
        initializeDrawerItems();
        initializeViews();
        initializeDrawer();

        DrawerAdapter adapter = new DrawerAdapter(drawerItems, this);
        drawerList.setAdapter(adapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Position i is the row index in drawerItems. A position with no matching case leaves intent
     * null, and nothing is launched.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int i, long l) {
            // Highlight the selected item and close the drawer
            drawerList.setItemChecked(i, true);

            drawerLayout.closeDrawer(drawerList);
            //start the activity for the selected item
            Intent intent = null;
            switch (i) {
                case FAVOURITES:
                    intent = new Intent(BaseDrawerActivity.this, FavouritesActivity.class);
                    break;
                case CLOSEST_STOPS:
                    intent = new Intent(BaseDrawerActivity.this, CloseStopsActivity.class);
                    break;
                case SMS:
                    intent = new Intent(BaseDrawerActivity.this, SMSActivity.class);
                    break;
                case ROUTE_MAP:
                    intent = new Intent(BaseDrawerActivity.this, RouteMapActivity.class);
                    break;
                case SETTINGS:
                    intent = new Intent(BaseDrawerActivity.this, SettingsActivity.class);
                    break;
                case ABOUT:
                    intent = new Intent(BaseDrawerActivity.this, AboutActivity.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home/up tap to open or close the drawer; other items fall
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is created in onStart, which runs before onPostCreate, so it exists here.
        // Syncing sets the indicator to match the drawer's current open state after a restore.
        drawerToggle.syncState();
    }


}
