/*
 * Activity that adds nothing to the download handling of DownloadActivity.
 */
package com.telnero.hajiubaidraza.activities;

public class PDFReaderActivity extends DownloadActivity {
}
