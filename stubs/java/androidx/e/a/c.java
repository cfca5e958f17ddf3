// Stand-in for AndroidX's Fragment (named androidx.e.a.c in the app's code) in this project,
// written for the members the app calls. Its manager (h) attaches it to an activity and keeps
// the view made by a(...); q() is its resume step.
package androidx.e.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class c {

    AppCompatActivity activity;
    View view;
    private Bundle arguments;

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onResume. */
    public void q() {}

    /** setArguments. */
    public void b(Bundle args) { arguments = args; }

    /** getArguments. */
    public Bundle c() { return arguments; }

    /** getContext. */
    public Context e() { return activity; }

    /** getActivity. */
    public AppCompatActivity h() { return activity; }

    /** startActivity. */
    public void a(Intent intent) { activity.startActivity(intent); }
}
