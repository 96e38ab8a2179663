package com.lornelia.netbar.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;

import com.lornelia.cloudpcsdk.cloudpc.PcSteps;
import com.lornelia.netbar.Backend;
import com.lornelia.netbar.R;
import com.lornelia.netbar.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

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
        System.out.println("WV0 " + tags.getWindowVisibility());
        assertTrue("categories shown", PcSteps.waitFor(() -> tags.getAdapter().getItemCount() == 4, 15000));
        Screens.runFor(200);
        assertTrue(Screens.visibleText(tags).toString(), Screens.visibleText(tags).containsAll(java.util.Arrays.asList("射击", "枪火前线", "角色扮演", "仙剑奇缘")));
        ((android.view.View) HomeSteps.withText(tags, "仙剑奇缘").getParent()).performClick();
        assertEquals(3, PcSteps.started(ConnectServiceActivity.class).getIntExtra(ConnectServiceActivity.SID, 0));

        AutoCompleteTextView box = search.findViewById(R.id.search_View);
        System.out.println("WV1 " + box.getWindowVisibility());
        ((ShadowViewRootImpl) Shadow.extract(box.getRootView().getViewRootImpl())).callWindowFocusChanged(true);
        box.requestFocus();
        box.setText("赛车");
        PcSteps.waitFor(() -> box.isPopupShowing() && box.getAdapter().getCount() == 1, 10000);
        System.out.println("POPUP " + box.isPopupShowing() + " " + box.getAdapter().getCount() + " focus " + box.hasFocus() + " wf " + box.hasWindowFocus()+ " wv " + box.getWindowVisibility() + " enough " + box.enoughToFilter());
        assertEquals("极速赛车", box.getAdapter().getItem(0));
        box.setListSelection(0);
        box.performCompletion();
        assertEquals(4, PcSteps.started(ConnectServiceActivity.class).getIntExtra(ConnectServiceActivity.SID, 0));
    }
}
