/*
 * Shows the about screen inside the shared drawer frame: the base class's onCreate runs first,
 * then the layout and title are set.
 */
package com.projects.lor.busstop.Activities;

import android.os.Bundle;

import com.projects.lor.busstop.R;

/**
 * Says what the app is and where its predictions come from.
 */
public class AboutActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setTitle("About");
    }
}
