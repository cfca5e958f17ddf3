package com.telnero.hajiubaidraza.i;

import com.a.a.a.g;
import com.a.a.e;
import com.a.a.k;
import com.a.a.m;
import com.a.a.n;
import com.a.a.p;
import com.a.a.v;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends n<JSONObject> {

    private final p.b<JSONObject> listener;
    private String authToken;

    private String requestBody = null;
    private final ResponseListener callback;

    private static final String CONTENT_TYPE =
            String.format("application/json; charset=%s", "utf-8");

    public JsonRequest(String url,
                       JSONObject jsonRequest,
                       p.b<JSONObject> listener,
                       p.a errorListener,
                       ResponseListener callback,
                       String authToken) {
        this(0, url, jsonRequest,
                listener, errorListener,
                callback, authToken);
    }

    public JsonRequest(int method,
                       String url,
                       JSONObject jsonRequest,
                       p.b<JSONObject> listener,
                       p.a errorListener,
                       ResponseListener callback,
                       String authToken) {
        super(method, url, errorListener);
        this.listener = listener;
        this.callback = callback;
        this.authToken = authToken;
        if (jsonRequest != null) {
            requestBody = jsonRequest.toString();
        }

        // 6 second timeout, no retries
        a(new e(6000, 0, 1.0F));
    }

    @Override
    protected p<JSONObject> a(k response) {

        if (callback != null) {
            callback.onResponse(response);
        }

        try {
            String jsonString = new String(response.b,
                    g.a(response.c, "utf-8"));
            return p.a(new JSONObject(jsonString),
                    g.a(response));
        } catch (UnsupportedEncodingException e) {
            return p.a(new m(e));
        } catch (JSONException je) {
            return p.a(new m(je));
        }
    }


    protected void notifyListener(JSONObject response) {
        listener.a(response);
    }

    @Override
    protected void b(JSONObject response) {
        notifyListener(response);
    }

    @Override
    public Map<String, String> g() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", String.format("application/json; charset=%s", "utf-8"));
        if (authToken != null) {
            headers.put("Authorization", authToken);
        }
        return headers;
    }

    @Override
    public String n() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] o() {

        try {

            return requestBody == null ? null : requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            v.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, "utf-8");
            return null;
        }
    }

}
