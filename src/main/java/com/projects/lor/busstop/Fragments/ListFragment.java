/*
 * Base for the app's filterable lists: onCreateView inflates a list, a spinner and a filter box,
 * subclasses set listItemGetterStrategy, call getListItems to run it on MakeAPICallTask, and hand
 * the result to makeList, which builds the SearchableArrayList adapter that the filter box
 * narrows. moveToFragment stacks the next fragment on top and hides this one, and onHiddenChanged
 * clears isClickEnabled, so subclass click listeners, which check it, do nothing while this list
 * is hidden.
 */
package com.projects.lor.busstop.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.projects.lor.busstop.Adapters.SearchableArrayList;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.Interfaces.Strategy;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.util.ArrayList;

public class ListFragment extends Fragment {
    protected ListView listView;
    /**
     * Last list given to makeList; subclasses can map an adapter row back to its index here.
     */
    protected ArrayList<?> listItems;
    protected ProgressBar progressBar;
    protected EditText filterText;
    protected SearchableArrayList adapter ;
    protected String DEBUG_TAG="LIST FRAGMENT";
    /**
     * Subclasses set this before calling getListItems; while it is null nothing is fetched and
     * only a debug line is logged.
     */
    protected Strategy listItemGetterStrategy;

    /**
     * True once the view is created and false while the fragment is hidden; each subclass click
     * listener checks it first.
     */
    protected boolean isClickEnabled;


    protected void showSpinner() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideSpinner() {
        progressBar.setVisibility(View.GONE);
    }

    protected void onFilterChanged(CharSequence s) {
        // Called on every keystroke with the whole text of the box; before a list has loaded,
        // adapter is null and typing does nothing.
        if (adapter != null) adapter.filter(s.toString());
    }

    private TextWatcher filterWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onFilterChanged(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // hides the keyboard when the user presses enter, next or done in the filter box
    private TextView.OnEditorActionListener filterActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Soft-keyboard actions pass a null event, so the key code is read only when an event
            // exists; returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtilities.hideSoftKeyboard(getActivity());
                handled = true;
            }
            return handled;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainContainer = inflater.inflate(R.layout.searchable_list_layout, container, false);

        listView = (ListView) mainContainer.findViewById(R.id.listView);

        progressBar = (ProgressBar) mainContainer.findViewById(R.id.progress_bar);

        filterText = (EditText) mainContainer.findViewById(R.id.filter_input);
        filterText.addTextChangedListener(filterWatcher);
        filterText.setOnEditorActionListener(filterActionListener);


        isClickEnabled=true;
        return mainContainer;

    }

    protected void getListItems() {
        if(listItemGetterStrategy==null){
            Log.d(DEBUG_TAG,"strategy is null!");
        }
        else{
            // Runs the strategy in the background; the result comes back through the Updater that
            // the subclass gave the strategy.
            new MakeAPICallTask().execute(listItemGetterStrategy);
        }
    }

    protected<T> void makeList(ArrayList<T> items, AdapterView.OnItemClickListener listener){

        listItems=items;
        // The list can arrive after the view is gone or while the activity is finishing, so the
        // adapter is built only while both are alive; listItems is stored either way.
        if(listView!=null &&items!=null&&getActivity()!=null&&!getActivity().isFinishing())
        {
            adapter=new SearchableArrayList(getActivity(),R.layout.theme_simple_list_row,items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(listener);
        }
    }

    protected void moveToFragment(Fragment from, Fragment to){
        ViewUtilities.hideSoftKeyboard(getActivity());
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        // Adding rather than replacing keeps from with its loaded list, and the back stack entry
        // undoes both the add and the hide when Back is pressed, which shows from again.
        fragmentTransaction.add(R.id.fragment_container, to);
        fragmentTransaction.show(to);
        fragmentTransaction.hide(from);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding from moveToFragment sends true here and disables clicks; popping the back stack
        // shows the fragment again and re-enables them.
        isClickEnabled =!hidden;
    }
}
