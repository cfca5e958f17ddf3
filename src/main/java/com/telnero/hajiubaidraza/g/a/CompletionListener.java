/*
 * Callback interface whose single method, onComplete, takes no arguments and returns nothing.
 */
package com.telnero.hajiubaidraza.g.a;

public interface CompletionListener {
    void onComplete();
}
