/*
 * Shows a paged, searchable list of books fetched from the server, twenty per request, and opens a
 * book's details with a shared-image transition when a row is tapped. fetchBooks builds a URL from
 * the page counter, language and keyword, appends the parsed results to the shared books list and
 * pushes them to ListBinder. ListBinder's load callback asks for the next page, guarded by
 * isLoading so that a new page is requested only when no request is pending. A search or the
 * refresh menu item cancels queued requests, empties the list and restarts at page one.
 */
package com.telnero.hajiubaidraza.activities;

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
import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.i.NetworkManager;
import com.telnero.hajiubaidraza.ui.ListBinder;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.ApiUrls;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;
import com.telnero.hajiubaidraza.utilities.MessageParser;
import com.telnero.hajiubaidraza.utilities.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookList extends DownloadActivity {

    /**
     * Log tag taken from the runtime class name, used when a page request fails.
     */
    private final String tag = this.getClass().getSimpleName();
    TextView emptyView;
    ProgressBar progressBar;
    EditText searchEditText;
    ImageButton searchButton;
    /**
     * Current search term: null on the first load, empty after a refresh, and the trimmed field
     * text after a search.
     */
    String keyword;
    private ListBinder bookAdapter;
    /**
     * Backing list shared with ListBinder; every page is appended here and the whole list is
     * handed to updateItems.
     */
    private List<BookDescription> books;
    /**
     * Next page to request; fetchBooks reads it and then increments it.
     */
    private int pageNumber;
    private String language;
    /**
     * Set when a page request starts and cleared in refreshAdapter, so the load callback skips
     * fetching while a request is pending. Being static, it is shared by all instances of this
     * activity.
     */
    private static boolean isLoading = false;

    private void openBookDescription(View image, int position) {
        Intent i = new Intent(ActivityBookList.this, ActivityBookDescription.class);
        // Passes the tapped BookDescription itself, so position must index the same list the
        // adapter shows.
        i.putExtra("book_description_argument", books.get(position));

        // The row's image view and the shared transition name let the detail screen animate the
        // cover from this row.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                ActivityBookList.this, new Pair<>(image, getString(R.string.transition_name_image)));
        ActivityCompat.startActivity(ActivityBookList.this, i, options.toBundle());
    }

    private void bindSearchViews() {
        searchEditText = findViewById(R.id.etSearch);
        searchButton = findViewById(R.id.ibSearch);
    }

    private void setSearchListeners() {
        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Check if Edit Text is already focusable or not
                if (!searchEditText.isFocusable()) {
                    // if user taps EditText the first time put cursor in focus
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.setFocusable(true);
                    searchEditText.requestFocus();
                    // A synthetic press and release at coordinates 0,0, so the first tap behaves
                    // like a real touch once focus has been enabled.
                    searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves default handling to the field.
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
        ActivityMediaList.hideKeyboard(this);

        // Trimming turns a keyword of only spaces into an empty string, which is rejected below
        // with a toast and leaves the current list untouched.
        keyword = searchEditText.getText().toString().trim();

        if (!keyword.equals("") && !keyword.equals(" ")) {
            // A new search discards earlier results and pending pages, and restarts paging at 1.
            NetworkManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(NetworkManager.CACHE_TAG);
            books.clear();
            // Refreshing with the emptied list clears the visible rows before the new results
            // arrive.
            refreshAdapter();
            progressBar.setVisibility(View.VISIBLE);

            pageNumber = 1;
            fetchBooks();
        } else {
            Toast.makeText(this, "Invalid Keyword", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchBooks() {

        // pageNumber is read and then incremented while the URL is built; for example, a value of
        // 1 requests page 1 with size 20 and leaves 2 for the next call.
        isLoading = true;

        // Pages of 20 books
        String url = ApiUrls.buildBooksUrl(pageNumber++, 20, language, keyword);
        RequestHelper.sendJsonRequest(getApplicationContext(), url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Parses this page's books from the response; a JSONException from either step
                    // lands in the catch block.
                    List<BookDescription> current = MessageParser.parseBooks(MessageParser.getBooks(response));

                    books.addAll(current);
                    refreshAdapter();

                    // A page shorter than 20 means there are no more pages, so the loading
                    // indicator is hidden. Example: results of 20 and then 7 keep the bar after
                    // the first page and remove it after the second.
                    if (current.size() < 20) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // The empty message appears only when this page is empty and nothing was
                    // loaded before; a short final page after earlier pages keeps the list
                    // showing.
                    if (current.size() < 1 && books.size() < 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    progressBar.setVisibility(View.GONE);
                    // Parse failures stop the spinner and report a server-side problem rather than
                    // a connection error.
                    MessageDialog.show(ActivityBookList.this, "Error!", "Please contact Server Administrator");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "", error);

                // A failed page keeps the books already loaded on screen; the empty message
                // appears only if nothing has loaded.
                if (books.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
                MessageDialog.show(ActivityBookList.this, "Error!", "Could not connect to server. \nPlease make sure you have internet connection.");
            }
        });
    }


    private void refreshAdapter() {
        // Hands the whole list to the adapter and marks loading as finished, which lets the load
        // callback fetch the next page.
        bookAdapter.updateItems(books);
        isLoading = false;
    }

    private void resetSearch() {
        // Clears both the stored keyword and the field, so the following fetch requests the
        // unfiltered list from page 1.
        keyword = "";
        searchEditText.setText(keyword);

        // Cancels requests tagged NetworkManager.CACHE_TAG in the Volley queue before clearing, as
        // performSearch does.
        NetworkManager.getInstance(getApplicationContext()).getRequestQueue().cancelAll(NetworkManager.CACHE_TAG);
        books.clear();
        refreshAdapter();
        progressBar.setVisibility(View.VISIBLE);

        pageNumber = 1;
        fetchBooks();
    }

    @Override
    public void onBackPressed() {
        // Start the main activity only if it is not already running, to avoid duplicates
        if (!ImageLoaderFactory.isActivityRunning(ActivityBookList.this, ActivityMain.class)) {
            startActivity(new Intent(ActivityBookList.this, ActivityMain.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Initialize Database
        if (!DatabaseManager.isInitialized()) {
            DatabaseManager.init(this);
        }

        new ToolbarSetup("Books", this).setUp();
        emptyView = findViewById(R.id.emptyListTextView);
        // These fields must be set before ListBinder is built and before the first fetchBooks,
        // which reads pageNumber, keyword and language and appends to books.
        books = new ArrayList<>();
        pageNumber = 1;
        keyword = null;
        // The app language is sent on every page request.
        language = AppUtils.getApplicationLanguage(this);

        ItemClickListener bookClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                View image = view.findViewById(R.id.ivImage);
                openBookDescription(image, position);
            }
        };

        ActionCallback bookLoadCallback = new ActionCallback() {
            @Override
            public void onComplete() {
                // Ignored while a request is pending; otherwise it starts the next page.
                if (!isLoading) {
                    fetchBooks();
                }
            }
        };

        // The spinner is built in code with a 20-pixel top and bottom margin and handed to
        // ListBinder instead of being placed in the layout.
        progressBar = new ProgressBar(this);
        // SRC_ATOP tints the indeterminate drawable with the orange text colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orangeTextColor), PorterDuff.Mode.SRC_ATOP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, 20, 0, 20);
        progressBar.setLayoutParams(lp);

        // The adapter is created and bound before the first fetch, because the response handler
        // calls refreshAdapter on it.
        bookAdapter = new ListBinder(this, books, bookClickListener, bookLoadCallback, progressBar);
        bookAdapter.bind();

        fetchBooks();
        // Search views are looked up and wired last; performSearch and resetSearch both rely on
        // searchEditText being bound.
        bindSearchViews();
        setSearchListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book_menu, menu);
        // Hide some options from the menu
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.book);
        menu.removeItem(R.id.introduction);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        if (item.getItemId() == R.id.download) {
            i = new Intent(ActivityBookList.this, ActivityDownloads.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.media) {
            i = new Intent(ActivityBookList.this, ActivityMediaList.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.radio) {
            i = new Intent(ActivityBookList.this, ActivityMadaniRadio.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.refresh) {
            // Refresh reloads in place and returns early, so it is the only item handled here that
            // does not reach finish().
            resetSearch();
            return true;
        }
        // close activity after menu item selected
        finish();
        return super.onOptionsItemSelected(item);
    }
}
