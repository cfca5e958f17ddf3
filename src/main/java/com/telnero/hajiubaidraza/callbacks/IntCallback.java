package com.telnero.hajiubaidraza.callbacks;

/**
 * Callback with single integer parameter on change of a variable
 */

public interface IntCallback {
    void onIndexChanged(int index);
}
