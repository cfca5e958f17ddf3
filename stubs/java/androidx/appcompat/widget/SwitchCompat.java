// Stand-in for AndroidX's SwitchCompat in this project, written for the members the app calls.
// It is the framework android.widget.Switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {

    public SwitchCompat(Context context, AttributeSet attrs) { super(context, attrs); }
}
