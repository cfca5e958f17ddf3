/*
 * Installs the activity's toolbar view as its support action bar, showing a back icon and the
 * given title with an empty subtitle. Tapping the navigation icon calls the activity's
 * onBackPressed. setUp needs the activity's layout to contain a toolbar with id toolbar.
 */
package com.telnero.hajiubaidraza.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.hajiubaidraza.R;

public class ToolbarSetup {
    private String title;
    private AppCompatActivity activity;

    public ToolbarSetup(String title, AppCompatActivity activity) {
        this.title = title;
        this.activity = activity;
    }

    public void  setUp(){
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back_icon);

        //set the toolbar
        activity.setSupportActionBar(toolbar);

        // The action-bar display options and the title are applied only when setSupportActionBar
        // has produced an action bar.
        if (activity.getSupportActionBar() != null ) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
            // The activity's title: after onCreate the action bar copies it onto the toolbar.
            activity.setTitle(title);
            toolbar.setSubtitle("");
        }

        // This is set after setSupportActionBar because installing the action bar attaches its own
        // navigation click handling, which this listener replaces.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }
}
