/*
 * Checks that PwdToggle calls its focus listener when its password field (view_id_psw_input) gains
 * focus and again when a second field on the same page takes focus from it.
 */
package com.lornelia.netbar.widget;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lornelia.netbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PwdToggleTest {

    @Test
    public void theFocusListenerHearsThePasswordFieldGainAndLoseFocus() {
        // visible() attaches the activity's window; requestFocus only moves focus between views
        // that are attached and shown.
        Activity a = Robolectric.buildActivity(Activity.class).setup().visible().get();
        LinearLayout page = new LinearLayout(a);
        PwdToggle toggle = new PwdToggle(a, null);
        EditText other = new EditText(a);
        page.addView(toggle);
        // The plain EditText exists only so focus has somewhere else to go; the second callback
        // depends on it.
        page.addView(other);
        a.setContentView(page);
        final List<String> heard = new ArrayList<>();
        toggle.setOnInputFocusChangeListener(new PwdToggle.OnInputFocusChangeListener() {
            @Override
            public void onFocused() {
                heard.add("focused");
            }

            @Override
            public void onDisFocused() {
                heard.add("left");
            }
        });
        toggle.findViewById(R.id.view_id_psw_input).requestFocus();
        other.requestFocus();
        // Exactly two calls are expected, in this order, so a repeated or swapped callback fails
        // the test.
        assertEquals(Arrays.asList("focused", "left"), heard);
    }
}
