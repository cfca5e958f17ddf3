/*
 * Shows a paged, searchable list of media items for a category, fetched 20 at a time from the
 * server as JSON. onCreate builds the list binder with a progress bar made in code, seeds the
 * category filter from the "id" extra and requests page 1. Each further page comes from the
 * binder's completion callback, which calls fetchMedia only while no request is running. Search,
 * refresh and category changes all cancel queued requests, clear the list, set page back to 1 and
 * fetch again. fetchMedia reads keyword, language, page and selectedCategoryIds, and its callbacks
 * append results, toggle the progress bar and empty-list text, and report errors in a dialog.
 */
package com.telnero.hajiubaidraza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.ActionCallback;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.i.NetworkManager;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.ui.ItemListBinder;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.ui.MultiChoiceDialog;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.ApiUrls;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.utilities.CategoryItem;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;
import com.telnero.hajiubaidraza.utilities.MessageParser;
import com.telnero.hajiubaidraza.utilities.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMediaList extends DownloadActivity {
    private static final String TAG = ActivityMediaList.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity; set when a request starts and
     * cleared whenever the adapter is refreshed, it keeps the scroll callback from starting a
     * second request.
     */
    private static boolean isLoading;
    ProgressBar progressBar;
    EditText searchEditText;
    ImageButton searchButton;
    /**
     * Null on the first load, empty after a reset, otherwise the trimmed search text; sent with
     * every page request.
     */
    String keyword;
    TextView emptyTextView;
    List<CategoryItem> categories;
    String[] categoryNames;
    /**
     * Category ids sent with each request; it starts with the id passed in the intent.
     */
    List<Integer> selectedCategoryIds = new ArrayList<>();
    /**
     * Indexed like categoryNames and categories; the filter dialog keeps it in step with the
     * user's ticks.
     */
    boolean[] categoryChecked;
    private ItemListBinder adapter;
    private List<MediaItem> mediaItems;
    /**
     * Number of the next page to request; fetchMedia sends it and then increments it.
     */
    private int page;
    private String language;

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view a new, unattached View is used so there is still a view to read a
        // window token from.
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    private void openMediaDetail(View view, int position) {
        Intent intent = new Intent(this, ActivityMediaDescription.class);
        // Pairs the tapped thumbnail with the shared transition name so the image animates into
        // the detail screen.
        Pair<View, String> pair = new Pair<>(view,
                getString(R.string.transition_name_image));
        // The whole MediaItem for the tapped row goes along as an extra; position indexes
        // mediaItems, the same list the adapter shows.
        intent.putExtra("media_description_argument", mediaItems.get(position));
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, pair);
        ActivityCompat.startActivity(ActivityMediaList.this, intent, options.toBundle());
    }

    private void bindSearchViews() {
        searchEditText = findViewById(R.id.etSearch);
        searchButton = findViewById(R.id.ibSearch);
    }

    private void setupSearchListeners() {
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on a field that is not yet focusable does this: it makes the field
                // focusable, focuses it and replays a down and up touch so the field reacts as if
                // tapped again.
                if (!searchEditText.isFocusable()) {
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.setFocusable(true);
                    searchEditText.requestFocus();
                    searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    private void performSearch() {
        hideKeyboard(this);
        keyword = searchEditText.getText().toString().trim();
        // After trim an all-space entry becomes empty and is rejected with a toast; no request is
        // made and the current list stays.
        if (keyword.equals("") || keyword.equals(" ")) {
            Toast.makeText(this, "Invalid Keyword", Toast.LENGTH_SHORT).show();
        } else {
            // A new search drops pending pages, empties the list and restarts at page 1, showing
            // the progress bar while the first page loads.
            NetworkManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(NetworkManager.CACHE_TAG);
            mediaItems.clear();
            refreshAdapter();
            progressBar.setVisibility(View.VISIBLE);
            page = 1;
            fetchMedia();
        }
    }

    private void fetchMedia() {
        // Set before the request so the scroll callback starts no other request until
        // refreshAdapter clears the flag.
        isLoading = true;
        // page++ sends the current page and then advances it: the first call after a reset asks
        // for page 1 and leaves page at 2.
        RequestHelper.sendJsonRequest(getApplicationContext(), ApiUrls
                        .buildMediaUrl(page++,
                                20,
                                language,
                                keyword,
                                selectedCategoryIds,
                                "category"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Responses whose status is not 200 keep the list and stop the
                            // progress bar with an error.
                            if (200 == MessageParser.getStatus(response)) {
                                JSONArray jsonArrayList = MessageParser
                                        .getAppListMediaResponses(response);

                                List<MediaItem> items = MessageParser.parseMediaItems(jsonArrayList);
                                // Results are appended, so successive pages build up in order in
                                // one list.
                                mediaItems.addAll(items);
                                refreshAdapter();
                                // A short page means there is nothing more to load
                                if (items.size() < 20) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // After the append, mediaItems is empty only when this page was
                                // empty too, so the empty text shows only when nothing at all was
                                // found; e.g. page 2 returning 0 items after a full page 1 keeps
                                // it hidden.
                                if (items.size() < 1 && mediaItems.size() < 1) {
                                    emptyTextView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyTextView.setVisibility(View.GONE);
                                }

                            } else {
                                progressBar.setVisibility(View.GONE);
                                MessageDialog.show(ActivityMediaList.this,
                                        "Error!", "Please contact Server Administrator");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            MessageDialog.show(ActivityMediaList.this,
                                    "Error!", "Please contact Server Administrator");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "", error);
                        // The empty text shows only if nothing loaded before, so a failed later
                        // page leaves earlier results on screen.
                        if (mediaItems.isEmpty()) {
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                        MessageDialog.show(ActivityMediaList.this,
                                "Error!", "Could not connect to server. " +
                                        "\nPlease make sure you have internet connection.");
                    }
                });
    }

    private void refreshAdapter() {
        // Pushes the current list to the binder and clears isLoading, which is what lets the next
        // page load.
        adapter.updateItems(mediaItems);
        isLoading = false;
    }

    private void resetSearch() {
        // Unlike reloadMedia, this also clears the keyword and the search field, so the reload has
        // no keyword and keeps the selected categories.
        keyword = "";
        searchEditText.setText(keyword);
        NetworkManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(NetworkManager.CACHE_TAG);
        mediaItems.clear();
        refreshAdapter();
        progressBar.setVisibility(View.VISIBLE);
        page = 1;
        fetchMedia();
    }

    private void showCategoryFilter() {
        MultiChoiceDialog.show(this,
                "Categories",
                categoryNames,
                categoryChecked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps the checked array in step so the dialog reopens with the same
                        // ticks.
                        categoryChecked[which] = isChecked;
                        // Boxed as Integer so remove below takes the remove(Object) overload and
                        // deletes that id value, not the element at that index; e.g. id 7 removes
                        // the entry 7, not the eighth entry.
                        Integer categoryId = categories.get(which).getId();
                        if (isChecked) {
                            selectedCategoryIds.add(categoryId);
                        } else {
                            selectedCategoryIds.remove(categoryId);
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the dialog reloads from page 1 with the new category set.
                        reloadMedia();
                    }
                });
    }

    /**
     * Keeps the current keyword; requests tagged CACHE_TAG are cancelled before the list is
     * cleared and page 1 is requested again.
     */
    private void reloadMedia() {
        NetworkManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(NetworkManager.CACHE_TAG);
        mediaItems.clear();
        refreshAdapter();
        progressBar.setVisibility(View.VISIBLE);
        page = 1;
        fetchMedia();
    }

    @Override
    public void onBackPressed() {
        // If the main screen is not already running it is started first, so leaving this list
        // lands on it.
        if (!ImageLoaderFactory
                .isActivityRunning(this, ActivityMain.class)) {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        if (!DatabaseManager.isInitialized()) {
            DatabaseManager.init(this);
        }
        new ToolbarSetup("Media", this).setUp();
        emptyTextView = findViewById(R.id.emptyListTextView);
        // This list object is handed to the adapter and later cleared and refilled in place; it is
        // only assigned here.
        mediaItems = new ArrayList<>();
        page = 1;
        // Null on the first request; later resets use an empty string.
        keyword = null;
        language = AppUtils.getApplicationLanguage(this);

        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                View ivImage = view.findViewById(R.id.ivImage);
                openMediaDetail(ivImage, position);
            }
        };

        // Loads the next page unless a request is already running
        ActionCallback actionCallback = new ActionCallback() {
            @Override
            public void onComplete() {
                if (!isLoading) {
                    fetchMedia();
                }
            }
        };
        // The loading indicator is built in code, tinted with the orange text color and centered
        // with 20 px top and bottom margins, then handed to the list binder.
        progressBar = new ProgressBar(this);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(
                R.color.orangeTextColor), PorterDuff.Mode.SRC_ATOP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 20, 0, 20);
        progressBar.setLayoutParams(layoutParams);
        adapter = new ItemListBinder(this,
                mediaItems,
                itemClickListener,
                actionCallback,
                progressBar);

        adapter.bind();

        // Category id from the launching intent, 0 if absent; it becomes the first entry of the
        // filter.
        int categoryId = getIntent().getIntExtra("id", 0);
        selectedCategoryIds.add(categoryId);

        fetchMedia();

        bindSearchViews();
        setupSearchListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.media_menu, menu);
        // Radio, book and filter entries are dropped from the shared media menu for this screen.
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.book);
        menu.removeItem(R.id.filter);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            showCategoryFilter();
        } else if (item.getItemId() == R.id.refresh) {
            // Refresh clears the search, reloads from page 1 and hides the keyboard.
            resetSearch();
            hideKeyboard(this);
        } else if (item.getItemId() == R.id.download) {
            Intent newintent = new Intent(this, ActivityDownloads.class);
            startActivity(newintent);
        } else if (item.getItemId() == R.id.book) {
            Intent newintent = new Intent(this, ActivityBookList.class);
            startActivity(newintent);
        } else if (item.getItemId() == R.id.radio) {
            Intent newintent = new Intent(this, ActivityMadaniRadio.class);
            startActivity(newintent);
        }
        return super.onOptionsItemSelected(item);
    }


}
