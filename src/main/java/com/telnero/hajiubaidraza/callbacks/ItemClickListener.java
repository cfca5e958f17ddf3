package com.telnero.hajiubaidraza.callbacks;

import android.view.View;

/**
 * Listener on Single Item View click to interact with receiver
 */

public interface ItemClickListener {
    void onItemClick(View itemView, int index);
}
