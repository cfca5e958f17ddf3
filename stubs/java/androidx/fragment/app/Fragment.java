// Stand-in for AndroidX's Fragment in this project, written for the members the app calls. Its
// manager attaches it to an activity and keeps the view made by onCreateView.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class Fragment {

    AppCompatActivity activity;
    View view;
    private Bundle arguments;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {}

    public void setArguments(Bundle args) { arguments = args; }

    public Bundle getArguments() { return arguments; }

    public Context getContext() { return activity; }

    public AppCompatActivity getActivity() { return activity; }

    public void startActivity(Intent intent) { activity.startActivity(intent); }
}
