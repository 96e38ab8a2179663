/*
 * Checks that putting text into the search field of a CustomSearchView that never had focus keeps
 * its hint list (mRecyclerView) GONE.
 */
package com.lornelia.netbar.widget.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lornelia.netbar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomSearchViewTest {

    @Test
    public void textSetBeforeTheFieldWasFocusedShowsNoHintsYet() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric builds an attribute set with no attributes for the constructor.
        CustomSearchView search = new CustomSearchView(a, Robolectric.buildAttributeSet().build());
        ((EditText) search.findViewById(R.id.mEdittext)).setText("仙剑");
        assertEquals(View.GONE, search.findViewById(R.id.mRecyclerView).getVisibility());
    }
}
