/*
 * Activity that fetches media categories as JSON and lists them in a vertical RecyclerView, with a
 * progress spinner added in code. onCreate builds the spinner and toolbar, creates the item
 * listener, sets up the list and then calls loadCategories, so the listener exists before any
 * adapter receives it. A status-200 response fills categories and the parallel titles, ids and
 * checked arrays. Tapping a category opens the media list with its position, id and type when the
 * network is available. The options menu drops four inflated items and routes to other screens,
 * finishing this one.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.adapters.CategoryAdapter;
import com.telnero.hajiubaidraza.callbacks.ItemEventListener;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.CategoryItem;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;
import com.telnero.hajiubaidraza.utilities.MessageParser;
import com.telnero.hajiubaidraza.utilities.RequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaCategory extends DownloadActivity {

    /**
     * Parsed list from the last status-200 response; null until one arrives.
     */
    List<CategoryItem> categories;
    /**
     * titles, checked and ids are parallel to categories: index i describes categories.get(i).
     */
    String[] titles;
    boolean[] checked;
    int[] ids;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    ItemEventListener listener;

    private static final String TAG = MediaCategory.class.getSimpleName();

    /**
     * Clears the shown items and shows the spinner first; the request's result is handled
     * asynchronously in the listeners below.
     */
    private void loadCategories() {
        if (recyclerView.getAdapter() != null) {
            ((CategoryAdapter) recyclerView.getAdapter()).clearCategories();
        }
        progressBar.setVisibility(View.VISIBLE);
        RequestHelper.sendJsonRequest(getApplicationContext(), "https://api.example/medialibraryservice/category/app/5", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any status other than 200 skips parsing, so categories keeps its previous
                    // value, which the adapter below then receives.
                    if (200 == MessageParser.getStatus(response)) {
                        categories = MessageParser.parseMediaTypes(MessageParser.getCategoryResponses(response));
                        titles = new String[categories.size()];
                        ids = new int[categories.size()];
                        checked = new boolean[categories.size()];
                        // Example: three parsed categories give arrays of length 3, every checked
                        // entry false.
                        for (int i = 0; i < categories.size(); i++) {
                            titles[i] = categories.get(i).getTitle();
                            checked[i] = false;
                            ids[i] = categories.get(i).getId();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    MessageDialog.show(MediaCategory.this, "Error!", "Please contact Server Administrator");
                    return;
                }
                // A parse failure returns above; otherwise the spinner is hidden and a new adapter is
                // set.
                recyclerView.setAdapter(new CategoryAdapter(getApplicationContext(), listener, categories, "category"));
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request failure the list stays cleared, since no adapter is set.
                Log.e(TAG, "", error);
                progressBar.setVisibility(View.GONE);
                MessageDialog.show(MediaCategory.this, "Error!", "Could not connect to server. \nPlease make sure you have internet connection.");
            }
        });
    }

    /**
     * Configure Recycler view for vertical linear layout
     */
    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.category_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Item count changes on every reload, so the size is not fixed; nested scrolling is turned
        // off.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; CLEAR_TOP then clears any activities above
        // an existing ActivityMain in its task.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_media_category);
        // The spinner is appended to the layout with id layout, centred with 20-pixel top and
        // bottom margins.
        progressBar = new ProgressBar(this);
        // SRC_ATOP tints the indeterminate drawable with orangeTextColor while keeping its shape's
        // alpha.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orangeTextColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 20, 0, 20);
        progressBar.setLayoutParams(params);
        LinearLayout layout = findViewById(R.id.layout);
        layout.addView(progressBar);

        ToolbarSetup toolbarSetup = new ToolbarSetup("Media", this);
        toolbarSetup.setUp();

        /*
        *  Opens the media list of the selected category when the network is available
        * */
        listener = new ItemEventListener() {
            @Override
            public void onItemEvent(View view, int position, int id, String type) {
                if (ConnectionHelper.isNetworkAvailable(getApplicationContext(), true)) {

                    // The extras keys position, id and type are what the opened list reads.
                    Intent intent = new Intent(getApplicationContext(), ActivityMediaList.class);
                    intent.putExtra("position", position);
                    intent.putExtra("id", id);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {
                    MessageDialog.show(MediaCategory.this, "Error!", "No Internet Connection!");
                }
            }
        };
        // setupRecyclerView must run before loadCategories, which reads recyclerView's adapter.
        setupRecyclerView();
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The shared media menu is inflated and then radio, filter, refresh and book are removed.
        inflater.inflate(R.menu.media_menu, menu);
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.filter);
        menu.removeItem(R.id.refresh);
        menu.removeItem(R.id.book);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // filter and refresh return without finishing; every other id, matched or not, falls
        // through to finish().
        if (item.getItemId() == R.id.filter) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.refresh) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.download) {
            Intent intent = new Intent(this, ActivityDownloads.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.book) {
            Intent intent = new Intent(this, ActivityBookList.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.radio) {
            Intent intent = new Intent(this, ActivityMadaniRadio.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.introduction) {
            Intent intent = new Intent(this, ActivityAbout.class);
            startActivity(intent);
        }
        // Closes this screen after launching the chosen one, and also for any unmatched item.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
