// Stand-in for androidx.appcompat's AppCompatActivity (androidx is served by no registry here):
// only the members this app calls, on top of the platform Activity and its action bar.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the platform ActionBar; androidx's returns its own androidx.appcompat.app.ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
