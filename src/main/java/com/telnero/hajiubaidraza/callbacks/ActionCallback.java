package com.telnero.hajiubaidraza.callbacks;

/**
 * Callback without any parameters
 */

public interface ActionCallback {
    void onComplete();
}
