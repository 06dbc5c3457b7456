/*
 * Resolves the package's launcher intent, checks that it names UserActivity and starts that
 * activity with it. It prints the text of every TextView under the content view to standard
 * output. It then checks the date line and that six buttons are visible.
 */
package com.elviria.jetsada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The start command: the manifest's launcher under Robolectric, printing what the home screen shows. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsHomeScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(UserActivity.class.getName(), launch.getComponent().getClassName());
        UserActivity home = start(UserActivity.class, launch);
        StringBuilder screen = new StringBuilder();
        print((ViewGroup) home.findViewById(android.R.id.content), screen);
        System.out.println("Home screen:\n" + screen);
        // The date is formatted with the default locale and time zone, and only containment is
        // required, so other text may surround it.
        assertTrue(text(home, R.id.txtDate).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        for (int button : new int[]{R.id.button_huay, R.id.button_lotto, R.id.button_stock,
                R.id.button_calculate, R.id.button_pass, R.id.button_line}) {
            assertEquals(View.VISIBLE, home.findViewById(button).getVisibility());
        }
    }

    /**
     * Walks the tree depth-first; buttons are TextViews too, so their labels print, and every
     * entry gets the same two-space indent whatever its depth.
     */
    private static void print(ViewGroup group, StringBuilder out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) out.append("  ").append(((TextView) child).getText()).append('\n');
            if (child instanceof ViewGroup) print((ViewGroup) child, out);
        }
    }
}
