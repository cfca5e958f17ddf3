package com.telnero.hajiubaidraza.callbacks;

import android.view.View;

/**
 * Listener on Single Item View events to interact with receiver
 */

public interface ItemEventListener {
    void onItemEvent(View v, int retrunType, int index, String url);
}
