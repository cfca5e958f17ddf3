/*
 * Shows one book, passed in as the serializable "book_description_argument", with its thumbnail
 * and title and three actions: share the downloaded file, share the PDF link, and a button that
 * moves between Download, Cancel and Read. The PDF URL built from the book's fields is the key for
 * every check. isDownloaded from the base class reports a download still in progress, while a file
 * counts as present if it is in the PDF directory or indexed in downloads as type 2. Starting a
 * download stores a book record and registers a callback that updates the button. A failed
 * download or a cancel deletes that record again.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.IntCallback;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.database.ModelConverter;
import com.telnero.hajiubaidraza.d.a.BookItem;
import com.telnero.hajiubaidraza.i.ThumbnailUtils;
import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.ApiUrls;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;

public class ActivityBookDescription extends DownloadActivity {

    private final String logTag = this.getClass().getSimpleName();
    BookDescription book;
    String bookLink;
    private TextView shareBookView;
    private TextView shareLinkView;
    private TextView downloadView;

    /**
     * States 1, 2 and 3 map to Read, Download and Cancel. Any other value leaves the view as it
     * was.
     */
    private void setDownloadState(TextView downloadView, int downloadState){
        //downloadState 1=Read, 2=Download, 3=Cancel
        if(downloadState == 1){
            downloadView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.read_book), null, null);
            downloadView.setText("Read");

        }else if(downloadState == 2){
            downloadView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.videodetail_download_icon), null, null);
            downloadView.setText("Download");
        }else if(downloadState == 3){
            downloadView.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.cancle_download), null, null);
            downloadView.setText("Cancel");
        }

    }

    /**
     * A stored book record is required. While isDownloaded reports the link as in progress,
     * sharing is refused. Otherwise the file must sit in the PDF directory or be indexed in
     * downloads as type 2, and it is shared as a local file from where it is.
     */
    private void openDownloadedBook(int id) {
        BookItem record = DatabaseManager.getBookByNo(id);
        if (record == null) {
            MessageDialog.show(this, "Error!", "Book Not Downloaded");
        } else {
            if(!isDownloaded(record.getPdfUrl())) {
                if (ThumbnailUtils.hasFileInPdfDir(record.getPdfUrl())) {
                    this.shareFile(ThumbnailUtils.getPdfPath(record.getPdfUrl()), record.getName(), true);
                } else if (ThumbnailUtils.existsPrefixedInDownloads(record.getPdfUrl(), 2, getApplicationContext())) {
                    this.shareFile(ThumbnailUtils.getPdfDownloadPath(record.getPdfUrl(), getApplicationContext()),
                            record.getName(), true);
                } else {
                    MessageDialog.show(this, "Error!", "Book Not Downloaded");
                }
            }else{
                MessageDialog.show(this, "Error!", "Book is Downloading");
            }
        }
    }

    private void openPdf(String path) {
        Intent intent = new Intent(ActivityBookDescription.this, PDFReaderActivity.class);
        intent.putExtra("pathToFile", path);
        startActivity(intent);
    }


    /**
     * Returns the download id, or -1 when there is no network. The caller switches the button to
     * Cancel only when the result is not -1.
     */
    private long startDownload(final String url, final TextView view, int mediaType) {
        long id;
        if (ConnectionHelper.isNetworkAvailable(this, true) == true) {
            // The id returned here is the one the callback below is registered under.
            id = super.enqueueDownload(url, mediaType, getApplicationContext());
            BookItem file = DatabaseManager.getBookByNo(book.getId());

            // A record is inserted only when none exists for this book id, so a second download
            // does not add a duplicate.
            if (file == null) {
                DatabaseManager.insertBook(ModelConverter.toBookRecord(book, url));
            }
            // Once the download index changes, the button shows Read if the file is in the
            // PDF directory or in downloads. Otherwise it resets to Download, reports
            // failure and deletes the record, so a retry inserts it again.
            super.registerCallback(id, 2, new IntCallback() {
                @Override
                public void onIndexChanged(int which) {
                    // The index passed in is not used. The outcome is judged only by whether the
                    // file is now found in either place.
                    if (ThumbnailUtils.hasFileInPdfDir(url) ||
                            ThumbnailUtils.existsPrefixedInDownloads(url, 2, getApplicationContext())) {
                        setDownloadState(view,1);
                    } else {
                        setDownloadState(view,2);
                        MessageDialog.show(ActivityBookDescription.this, "Error!", "Book Could not be downloaded");
                        DatabaseManager.deleteBook(book.getId());
                    }
                }
            });
        } else {
            showToast("No Internet Available.");
            id = -1;
        }
        return id;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the button on screen open. An active download wins over a present file: if the file
     * exists but isDownloaded still reports the URL, the button shows Cancel, not Read.
     */
    private void refreshDownloadState() {
        boolean downloaded = false;
        // This URL is built from the same four fields as bookLink in onCreate, so both name the
        // same file.
        String bookPdfUrl = ApiUrls.buildBookPdfUrl(book.getBookId(), book.getLanguage(), book.getJild(), book.getCreatedDate());

        if (ThumbnailUtils.hasFileInPdfDir(bookPdfUrl)
                || ThumbnailUtils.existsPrefixedInDownloads(bookPdfUrl, 2, getApplicationContext())) {

            downloaded = true;
        }

        if (super.isDownloaded(bookPdfUrl)) {
           setDownloadState(downloadView,3);
        } else if (downloaded == true) {
            setDownloadState(downloadView,1);
        }
        else{
            setDownloadState(downloadView,2);
        }
    }

    private void bindViews() {
        ImageView image = findViewById(R.id.ivThumbnail);
        // The thumbnail uses the book's page image URL, not the PDF URL.
        String url = ApiUrls.buildBookPageImageUrl(book.getBookId(), book.getLanguage(), book.getCreatedDate());
        ThumbnailUtils.loadThumbnail(this, url, image, null);

        TextView tvName = findViewById(R.id.tvTitle);
        tvName.setText(book.getTitle());

        TextView tvType = this.findViewById(R.id.tvType);
        tvType.setText("PDF");

        shareBookView = findViewById(R.id.tvShareBook);
        shareLinkView = findViewById(R.id.tvShareLink);
        downloadView = findViewById(R.id.tvDownload);
    }

    private void setShareListeners() {
        this.shareBookView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks the record up by book.getId(), the same id that startDownload inserts
                // under and cancelDownload deletes.
                openDownloadedBook(book.getId());
            }
        });

        this.shareLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareText(bookLink, book.getTitle());
            }
        });
    }

    private void setDownloadListener() {
        this.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean downloaded = false;
                //download if does not exist

                if (ThumbnailUtils.hasFileInPdfDir(bookLink)
                        || ThumbnailUtils.existsPrefixedInDownloads(bookLink, 2, getApplicationContext())) {
                    downloaded = true;
                }

                // A tap while the download is in progress goes through cancelDownload, whose
                // override deletes the stored record, and the button returns to Download.
                if (isDownloaded(bookLink)) {
                    cancelDownload(bookLink);
                    setDownloadState((TextView) v,2);
                    return;
                } else if (downloaded == false) {
                    // The button shows Cancel only when the download was actually enqueued.
                    // Without a network, it keeps showing its current state.
                    if (startDownload(bookLink, (TextView) v, 2) != -1) {
                        setDownloadState((TextView) v,3);
                    }
                    return;
                } else {
                    // From here on, downloaded means the file is in the PDF directory. Since the
                    // file was found in one of the two places, false means it sits in downloads.
                    downloaded = ThumbnailUtils.hasFileInPdfDir(bookLink);
                }

                // Only a tap on a downloaded book gets here. openPdf uses the PDF path when the
                // file is there, and the download path otherwise.
                String filePath = null;
                if (downloaded) {
                    filePath = ThumbnailUtils.getPdfPath(bookLink);
                } else {
                    filePath = ThumbnailUtils.getPdfDownloadPath(bookLink, getApplicationContext());
                }
                openPdf(filePath);
            }
        });
    }

    @Override
    public int cancelDownload(String url) {
        // drop the stored book record before the base class handles the download
        DatabaseManager.deleteBook(book.getId());

        return super.cancelDownload(url);
    }

    public void shareText(String shareBody, String chooserTitle) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/*");
        // The read-permission flag is added to a plain text share as well.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }

    public void shareFile(String filePath, String chooserTitle, boolean isLocal) {
        Uri pdfUri;
        if (isLocal) {
            // A local path gets the file scheme in front of it. A non-local value must already be
            // a full URI string.
            pdfUri = Uri.parse("file://" + filePath);
        } else {
            pdfUri = Uri.parse(filePath);
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        shareIntent.setType("application/*");
        // The chooser title is also sent as the share text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, chooserTitle);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }

    @Override
    public void onBackPressed() {
        // When the check reports that ActivityMain is not running, the book list is started first,
        // so leaving this screen does not leave the user with no screen to return to.
        if (ImageLoaderFactory.isActivityRunning(ActivityBookDescription.this, ActivityMain.class) == false) {
            Intent intent = new Intent(ActivityBookDescription.this, ActivityBookList.class);
            startActivity(intent);
        }
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_description);

        if (DatabaseManager.isInitialized() == false) {
            DatabaseManager.init(this);
        }

        new ToolbarSetup("Book Description", this).setUp();

        // The intent must carry extras with this key, or book is null and the URL building below
        // throws.
        book = (BookDescription) getIntent().getExtras().getSerializable("book_description_argument");

        // bookLink is used by both the share-link and download listeners, so it must be set before
        // they run.
        this.bookLink = ApiUrls.buildBookPdfUrl(book.getBookId(), book.getLanguage(), book.getJild(), book.getCreatedDate());

        // bindViews must come first, because the listeners and refreshDownloadState use the view
        // fields it assigns.
        bindViews();
        setShareListeners();
        setDownloadListener();
        refreshDownloadState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.application_menu, menu);
        // Only the radio and book items are removed here, so the introduction item stays in this
        // menu.
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.book);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.download) {
            intent = new Intent(ActivityBookDescription.this, ActivityDownloads.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.media) {
            intent = new Intent(ActivityBookDescription.this, ActivityMediaList.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.radio) {
            intent = new Intent(ActivityBookDescription.this, ActivityMadaniRadio.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.book) {
            intent = new Intent(ActivityBookDescription.this, ActivityBookList.class);
            startActivity(intent);
        }
        // This screen closes after every selection, including an item that no branch above
        // handles.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
