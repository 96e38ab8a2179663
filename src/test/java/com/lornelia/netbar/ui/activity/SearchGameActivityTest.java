/*
 * Checks the game search screen: the category tags it loads, the zone a tag opens, and the
 * autocomplete box that searches by name. Picks from either path are verified through the SID
 * extra of the ConnectServiceActivity intent they start. A second test feeds a hand-built result
 * list straight to onSearchResult. It checks that entries which are null or have an empty name
 * count neither toward the drop-down height nor toward the item positions.
 */
package com.lornelia.netbar.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;
import com.lornelia.netbar.entities.SearchGame;
import com.lornelia.netbar.presenter.Adapter.AutoCompleteAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


/** Job 22: categories as tags, a tag opens its zone, typing searches by name and a pick opens that game's zone. */
@RunWith(RobolectricTestRunner.class)
public class SearchGameActivityTest {

    @Test
    public void tagsAndSearchResultsOpenTheZoneOfTheGamePicked() {
        Backend.start();
        SearchGameActivity search = Robolectric.buildActivity(SearchGameActivity.class).setup().visible().get();
        RecyclerView tags = search.findViewById(R.id.tagLayout);
        // The adapter has to reach exactly four items, with up to 15 seconds allowed for the
        // backend reply.
        assertTrue("categories shown", PcSteps.waitFor(() -> tags.getAdapter().getItemCount() == 4, 15000));
        // Gives the rows time to lay out before their text is read.
        Screens.runFor(200);
        assertTrue(Screens.visibleText(tags).toString(), Screens.visibleText(tags).containsAll(java.util.Arrays.asList("射击", "枪火前线", "角色扮演", "仙剑奇缘")));
        ((android.view.View) HomeSteps.withText(tags, "仙剑奇缘").getParent()).performClick();
        // That tag is expected to open the zone with SID 3.
        assertEquals(3, PcSteps.started(ConnectServiceActivity.class).getIntExtra(ConnectServiceActivity.SID, 0));

        AutoCompleteTextView box = search.findViewById(R.id.search_View);
        // the drop-down shows only in a shown, focused window, as the screen is on a phone
        Object root = box.getRootView().getViewRootImpl();
        // dispatchAppVisibility is hidden, so it is called by reflection to mark the window as
        // shown.
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        box.requestFocus();
        box.setText("赛车");
        // The drop-down must be open and hold exactly one match for the typed text.
        assertTrue("result offered", PcSteps.waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() == 1, 10000));
        assertEquals("极速赛车", box.getAdapter().getItem(0));
        box.setListSelection(0);
        // performCompletion acts on the selected row, the only match, which must open the zone
        // with SID 4.
        box.performCompletion();
        assertEquals(4, PcSteps.started(ConnectServiceActivity.class).getIntExtra(ConnectServiceActivity.SID, 0));
    }

    @Test
    public void resultsWithoutANameAreLeftOutOfTheDropDownItsHeightAndItsPositions() {
        Backend.start();
        SearchGameActivity search = Robolectric.buildActivity(SearchGameActivity.class).setup().visible().get();
        // The list holds a null entry, an entry with an empty name and SID 1, and a named entry
        // with SID 4.
        List<SearchGame> found = new Gson().fromJson("[null, {\"g_name\": \"\", \"sid\": 1}, {\"g_name\": \"极速赛车\", \"sid\": 4}]",
                new TypeToken<List<SearchGame>>() { }.getType());
        search.onSearchResult(found);
        AutoCompleteTextView box = search.findViewById(R.id.search_View);
        // The drop-down height equals a single item's height, so only the named entry is counted.
        assertEquals(((AutoCompleteAdapter) box.getAdapter()).getSimpleItemHeight(), box.getDropDownHeight());
        // Position 0 must map to the SID 4 entry, which shows that the skipped entries shift no
        // positions.
        search.onItemClick(null, null, 0, 0);
        assertEquals(4, PcSteps.started(ConnectServiceActivity.class).getIntExtra(ConnectServiceActivity.SID, 0));
    }
}
