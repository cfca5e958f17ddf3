/*
 * Receives the raw Volley NetworkResponse; JsonRequest calls it before parsing the body.
 */
package com.telnero.hajiubaidraza.i;

import com.android.volley.NetworkResponse;

public interface ResponseListener {
    void onResponse(NetworkResponse response);
}
