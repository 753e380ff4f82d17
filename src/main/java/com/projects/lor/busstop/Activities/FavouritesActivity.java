/*
 * Lists the stops stored as favourites. The list reloads from UserDataSource on create, on every
 * resume, from the refresh menu item, and after a successful add. The add menu item opens
 * AddFavouriteActivity for a result under STOP_REQUEST_CODE. onActivityResult then refreshes and
 * toasts on RESULT_OK, or shows a returned message on RESULT_FIRST_USER. When no favourites exist,
 * a hint container is shown in place of the list.
 */
package com.projects.lor.busstop.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.lor.busstop.Adapters.FavouriteStopsAdapter;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;

public class FavouritesActivity extends BaseDrawerActivity {

    /**
     * Request code that onActivityResult matches to recognise results coming back from
     * AddFavouriteActivity.
     */
    public static int STOP_REQUEST_CODE = 1994;

    private ListView listView;
    private TextView emptyListText;
    private View emptyListTextContainer;
    private ArrayList<StopInfo> favourites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        initializeViews();
        // refreshView uses the list and empty-text fields, so initializeViews has to run before
        // it.
        refreshView();

        setTitle("Your Favourite Stops");
    }

    public void initializeViews() {
        listView = (ListView) findViewById(R.id.favourites_listview);
        emptyListText = (TextView) findViewById(R.id.empty_list_text);
        emptyListTextContainer = findViewById(R.id.empty_list_text_container);
    }

    public void refreshView() {
        // Each call opens its own data source and closes it after reading, so every refresh sees
        // the favourites as currently stored. A new adapter replaces the old one rather than
        // updating it.
        UserDataSource ds = new UserDataSource(this);
        ds.open();
        favourites = ds.getFavouriteStops();
        listView.setAdapter(new FavouriteStopsAdapter(favourites, this));
        // The empty check reads the adapter's count, so the hint text and the list always come
        // from the same freshly loaded data.
        if (listView.getAdapter().getCount() == 0) {
            emptyListText.setText("You have no favourites saved.\nAdd favourites from here, " +
                    "nearby stops, or the SMS screen");
            emptyListTextContainer.setVisibility(View.VISIBLE);
        } else {
            emptyListTextContainer.setVisibility(View.GONE);
        }

        ds.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // View files for menu definition
        getMenuInflater().inflate(R.menu.favourites, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.refresh:
                // If the icon is clicked, refresh the whole screen
                refreshView();
                break;
            case R.id.add:
                // If the icon is clicked, open the screen for adding a favourite
                Intent i = new Intent(this, AddFavouriteActivity.class);
                startActivityForResult(i, STOP_REQUEST_CODE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate and each time the user comes back, so favourites
        // changed on other screens show up here.
        refreshView();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results with other request codes, and a RESULT_CANCELED from the add screen, change
        // nothing.
        if (requestCode == STOP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                refreshView();
                Toaster.showToast(this, "Added to favourites");
                return;
            } else if (resultCode == RESULT_FIRST_USER) {
                // The add screen may explain a non-OK outcome in a "message" extra. If that extra
                // is absent, no toast is shown.
                String message = data.getStringExtra("message");
                if (message != null) {
                    Toaster.showToast(this, message);
                }
            }
        }
    }
}
