/*
 * Sends a stop ID by text message for predictions, and lists stops in two tabs: past SMS history,
 * and a search by title, direction and branch. A single SMSListAdapter, rebuilt on every resume,
 * backs the list, and listState decides which tab it shows. A state change goes through
 * changeState, notifyDataSetChanged, the empty-text update and the tab styling. Tapping a row
 * copies its stop ID into the ID field. Send looks that ID up in StopContainer, sends the SMS and
 * records the stop in SMS history.
 */
package com.projects.lor.busstop.Activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.projects.lor.busstop.Adapters.SMSListAdapter;
import com.projects.lor.busstop.Data.Direction;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.SMSSender;
import com.projects.lor.busstop.Tasks.StopContainer;
import com.projects.lor.busstop.Tasks.UserDataSource;

public class SMSActivity extends BaseDrawerActivity {

    private View filterButton;
    private View sendSMSButton;
    private View searchFormContainer;
    private ListView smsListview;
    private TextView emptyListText;
    private EditText branchInput;
    private EditText titleInput;
    private EditText stopIdInput;
    private TextView searchTab;
    private TextView historyTab;

    private SMSListAdapter adapter;

    /**
     * The current tab. It starts as HISTORY in onCreate and persists across resumes, so a rebuilt
     * adapter opens on the tab last shown.
     */
    private SMSListAdapter.State listState;
    private Spinner directionSpinner;

    /**
     * Spinner entries in display order. Index 0, NONE, is selected by default in onCreate.
     */
    private Direction[] directions = {Direction.NONE, Direction.NORTH, Direction.SOUTH,
            Direction.EAST, Direction.WEST};

    /**
     * One listener serves both tabs, and the clicked view's id picks the state. Passing false
     * makes an empty list show the tab's hint rather than "No results found".
     */
    private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.history_tab:
                    listState = SMSListAdapter.State.HISTORY;
                    break;
                case R.id.search_tab:
                    listState = SMSListAdapter.State.SEARCH;
                    break;
            }
            updateViewsAndList(false);
        }
    };

    /**
     * isFromSearch only chooses which message an empty list shows.
     */
    private void updateViewsAndList(boolean isFromSearch) {
        adapter.changeState(listState);
        adapter.notifyDataSetChanged();
        handleShowEmptyListText(isFromSearch);
        handleStateChangeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is rebuilt from listState each time, so history stored since the last visit
        // appears when the screen resumes.
        initListView();
        handleShowEmptyListText(false);
        handleStateChangeViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        // Must be set before onResume, which builds the adapter from it and styles the tabs by it.
        listState = SMSListAdapter.State.HISTORY;

        initViews();

        // The ArrayAdapter shows each Direction using its toString value.
        directionSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_row, directions));
        directionSpinner.setSelection(0);

        ViewUtilities.setThemeButton(filterButton, "Search", filterButtonListener);
        ViewUtilities.setThemeButton(sendSMSButton, "Send", sendSMSButtonListener);

        historyTab.setOnClickListener(tabOnClickListener);
        searchTab.setOnClickListener(tabOnClickListener);

        setTitle("Send SMS");
    }


    private View.OnClickListener filterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String bQuery = branchInput.getText().toString();
            String tQuery = titleInput.getText().toString();
            Direction directionQuery = (Direction) directionSpinner.getSelectedItem();

            // A search always switches to the SEARCH tab before the filter is applied, even when
            // it is run from the history tab.
            listState = SMSListAdapter.State.SEARCH;
            adapter.changeState(listState);

            // The filter takes title, direction and branch in that order, which differs from the
            // order the fields are read above.
            adapter.newFilter(tQuery, directionQuery, bQuery);
            adapter.notifyDataSetChanged();

            handleStateChangeViews();
            // Passing true makes an empty result read "No results found" instead of the search-tab
            // instructions.
            handleShowEmptyListText(true);
            ViewUtilities.hideSoftKeyboard(SMSActivity.this);
        }
    };

    private void initListView() {
        adapter = new SMSListAdapter(this, listState);
        smsListview.setAdapter(adapter);

        smsListview.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StopInfo stopInfo = (StopInfo) adapter.getItem(position);
            // An id of -1 means the stop cannot be used for SMS. Any other id is copied into the
            // ID field as text, where Send later parses it.
            if (stopInfo.getId() == -1) {
                Toaster.showToast(SMSActivity.this, "This stop does not support SMS");
            } else {
                stopIdInput.setText("" + stopInfo.getId());
            }
        }
    };
    /**
     * Pressing Enter, Done or Next in the title or branch field runs the same search as the
     * button.
     */
    private TextView.OnEditorActionListener filterEditFinishListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME actions arrive with a null event, so the null check protects the key-code test;
            // actionId covers those cases.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                filterButton.callOnClick();
            }

            // Returning false leaves the action unconsumed, so the keyboard still performs its own
            // default, such as moving focus on Next.
            return false;
        }
    };

    private void initViews() {
        smsListview = (ListView) findViewById(R.id.sms_listview);
        directionSpinner = (Spinner) findViewById(R.id.direction_spinner);
        branchInput = (EditText) findViewById(R.id.branch_search_input);
        stopIdInput = (EditText) findViewById(R.id.stop_id_input);
        titleInput = (EditText) findViewById(R.id.title_search_input);
        filterButton = findViewById(R.id.filter_button);
        sendSMSButton = findViewById(R.id.send_sms_button);
        emptyListText = (TextView) findViewById(R.id.empty_list_text);

        searchTab = (TextView) findViewById(R.id.search_tab);
        historyTab = (TextView) findViewById(R.id.history_tab);

        searchFormContainer = findViewById(R.id.search_form_container);

        titleInput.setOnEditorActionListener(filterEditFinishListener);
        branchInput.setOnEditorActionListener(filterEditFinishListener);
    }

    private void handleStateChangeViews() {
        // Underlines the active tab and sets the other tab's paint flags to 0, which clears every
        // flag and not just the underline. The search form is visible only in SEARCH.
        if (listState.equals(SMSListAdapter.State.HISTORY)) {
            historyTab.setPaintFlags(historyTab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            searchTab.setPaintFlags(0);
            searchFormContainer.setVisibility(View.GONE);
        } else {
            searchTab.setPaintFlags(historyTab.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            historyTab.setPaintFlags(0);
            searchFormContainer.setVisibility(View.VISIBLE);
        }
    }

    private void handleShowEmptyListText(boolean isFromSearch) {
        // List is empty
        if (adapter.getCount() == 0) {
            // A search with no matches reads "No results found". Otherwise an empty search tab
            // shows how-to text and an empty history tab says it has nothing.
            if (isFromSearch) {
                emptyListText.setText("No results found");
            } else {
                if (listState.equals(SMSListAdapter.State.SEARCH)) {
                    emptyListText.setText("Send text message for stop predictions.\n"
                            + "Enter the stop ID or search for the stop above.\n");
                } else {
                    emptyListText.setText("There is nothing in your SMS History");
                }
            }

            emptyListText.setVisibility(View.VISIBLE);
        } else {
            emptyListText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it
        // is present.
        getMenuInflater().inflate(R.menu.menu_sm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_bar_info) {
            // This menu item only shows an explanatory toast.
            Toaster.showToast(this, "Uses phone to send text message for predictions. " +
                    "Requires phone to have signal, but no data required.");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private View.OnClickListener sendSMSButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Integer.parseInt throws on a blank or non-numeric entry, and an unknown ID makes
                // getStop return null. Both cases end in the same "Not a valid stop ID" toast.
                StopInfo stopInfo = StopContainer.getInstance().getStop(Integer.parseInt(stopIdInput.getText().toString()));
                if (stopInfo != null) {
                    SMSSender.sendSMSToTTC(stopInfo.getId() + "", getApplicationContext());
                    // History is written only after the send call returns, using a data source
                    // opened and closed around the single insert.
                    UserDataSource ds = new UserDataSource(SMSActivity.this);
                    ds.open();
                    ds.addSMSHistory(stopInfo.getParcelableMiniStopInfo());
                    ds.close();
                } else {
                    Toaster.showToast(SMSActivity.this, "Not a valid stop ID");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toaster.showToast(SMSActivity.this, "Not a valid stop ID");
            }
        }
    };
}
