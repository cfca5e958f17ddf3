/*
 * Callback interface whose single method, onCancel, takes no arguments and returns nothing.
 */
package com.telnero.hajiubaidraza.g.a;

public interface CancelListener {
    void onCancel();
}
