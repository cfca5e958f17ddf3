package com.telnero.hajiubaidraza.callbacks;

import android.view.View;

/**
 * Listener on Single Item View events to interact with receiver
 */

public interface ItemEventListener {
    void onItemEvent(View view, int position, int id, String type);
}
