/*
 * Volley request that sends an optional JSON object as a UTF-8 body and turns the reply into a
 * JSONObject. The constructor serializes the body once and sets a single-attempt retry policy.
 * Volley then calls getHeaders and getBody to send, and parseNetworkResponse on a network thread,
 * and passes the parsed object through deliverResponse to the listener. The optional
 * ResponseListener sees the raw NetworkResponse before parsing, even when the body is not valid
 * JSON.
 */
package com.telnero.hajiubaidraza.i;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    /**
     * Sent as the Authorization header exactly as given, with no scheme prefix added; null omits
     * the header.
     */
    private String authToken;

    /**
     * Stays null when no JSON object was given, so getBody sends no body.
     */
    private String requestBody = null;
    /**
     * May be null, in which case no raw-response hook runs.
     */
    private final ResponseListener callback;

    private static final String CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    /**
     * Defaults to GET, but a non-null jsonRequest is still serialized and sent as the body.
     */
    public JsonRequest(String url,
                       JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener,
                       ResponseListener callback,
                       String authToken) {
        this(Method.GET, url, jsonRequest,
                listener, errorListener,
                callback, authToken);
    }

    public JsonRequest(int method,
                       String url,
                       JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener,
                       ResponseListener callback,
                       String authToken) {
        super(method, url, errorListener);
        this.listener = listener;
        this.callback = callback;
        this.authToken = authToken;
        // Serialized once here, so changes made to jsonRequest after construction are not sent.
        if (jsonRequest != null) {
            requestBody = jsonRequest.toString();
        }

        // 6 second timeout, no retries
        setRetryPolicy(new DefaultRetryPolicy(6000, 0, 1.0F));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        // Runs before parsing, so the hook sees the status and headers even when the JSON parse
        // below fails.
        if (callback != null) {
            callback.onResponse(response);
        }

        try {
            // The charset comes from the Content-Type response header, falling back to UTF-8 when
            // none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // Cache headers let Volley store and reuse this entry under its usual cache rules.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both parse failures become a ParseError that Volley hands to the errorListener, not
            // the listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }


    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyListener(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Same value as CONTENT_TYPE, rebuilt on every call.
        headers.put("Content-Type", String.format("application/json; charset=%s", "utf-8"));
        if (authToken != null) {
            headers.put("Authorization", authToken);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {

        try {

            // A null body stays null rather than becoming an empty array.
            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            return null;
        }
    }

}
