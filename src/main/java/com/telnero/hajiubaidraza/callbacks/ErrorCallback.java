package com.telnero.hajiubaidraza.callbacks;

/**
 * Callback with error exception parameter to be called on error calls
 */

public interface ErrorCallback  {
    void onError(Exception e);
}
