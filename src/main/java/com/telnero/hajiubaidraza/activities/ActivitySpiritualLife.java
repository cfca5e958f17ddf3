/*
 * Holds no code of its own; every behavior comes from DownloadActivity.
 */
package com.telnero.hajiubaidraza.activities;

public class ActivitySpiritualLife extends DownloadActivity {
}
