package com.telnero.hajiubaidraza.i;

import com.a.a.k;

public interface ResponseListener {
    void onResponse(k response);
}
