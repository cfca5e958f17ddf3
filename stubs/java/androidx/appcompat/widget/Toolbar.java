// Stand-in for AndroidX's Toolbar in this project, written for the members the app calls.
// It is the framework android.widget.Toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) { super(context, attrs); }
}
