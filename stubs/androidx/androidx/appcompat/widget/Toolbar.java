// Stand-in for androidx.appcompat's Toolbar (androidx is served by no registry here):
// the platform Toolbar under the androidx name, so layouts and code can use it.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the platform Toolbar, unlike androidx's, which extends ViewGroup.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
