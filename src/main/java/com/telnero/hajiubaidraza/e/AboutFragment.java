/*
 * Displays one about entry as HTML in a WebView: it wraps the entry's content between a header
 * read from the app's assets and closing body and html tags.
 */
package com.telnero.hajiubaidraza.e;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.d.a.AboutItem;

import java.io.IOException;
import java.io.InputStream;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Requires a Serializable AboutItem in the arguments under this key; without one,
        // getContent below fails.
        AboutItem item = (AboutItem) getArguments().getSerializable("about_fragment_argument");
        WebView textView = view.findViewById(R.id.textView);
        try {
            // Reads the whole header asset by sizing a buffer from available(). On IOException
            // nothing is loaded, but the WebView is still made transparent.
            InputStream in = getContext().getAssets().open("header.html");
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            String headerText = new String(buffer);
            String text = headerText + item.getContent() + "</body></html>";
            // The asset base URL lets relative links in the header and content resolve against the
            // app's assets folder.
            textView.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "UTF-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        textView.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

}
