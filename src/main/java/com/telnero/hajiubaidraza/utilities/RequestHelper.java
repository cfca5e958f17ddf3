/*
 * Builds a JsonRequest for a URL and hands it to NetworkManager's request queue; the result
 * arrives later through the given Volley listener or error listener, not as a return value.
 */
package com.telnero.hajiubaidraza.utilities;

import android.content.Context;

import com.android.volley.Response;
import com.telnero.hajiubaidraza.i.JsonRequest;
import com.telnero.hajiubaidraza.i.NetworkManager;

import org.json.JSONObject;

public class RequestHelper
{
    public static void sendJsonRequest(Context context, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        JsonRequest jsonRequest = new JsonRequest(url, null, listener, errorListener, null, null);
        NetworkManager.getInstance(context).addToRequestQueue(jsonRequest);
    }
}
