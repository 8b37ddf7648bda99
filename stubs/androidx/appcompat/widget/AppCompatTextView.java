// Stand-in for androidx.appcompat's AppCompatTextView (the served AAR's resources need API 31
// attributes this machine's aapt lacks): a plain TextView; it is handed nothing worth printing.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView: no AppCompat tinting, unlike androidx.
 */
public class AppCompatTextView extends TextView {
    public AppCompatTextView(Context context) {
        super(context);
    }

    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
