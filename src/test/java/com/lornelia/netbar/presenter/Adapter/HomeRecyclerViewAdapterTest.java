/*
 * Checks that a row shown again with new data drops a stale in-use mark. A one-item list with
 * useStatu "1" shows "使用中". Replacing it with an item whose JSON has no useStatu must leave the
 * state text empty. stateShown lays the list out at 480×800 so that row views are created and
 * bound, then reads state_view in the first row.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornelia.netbar.R;
import com.lornelia.netbar.entities.ServiceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeRecyclerViewAdapterTest {

    private static String stateShown(RecyclerView list) {
        // A RecyclerView that is never measured and laid out has no children, and getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.state_view)).getText().toString();
    }

    @Test
    public void aRowThatShowedALineInUseShowsAnIdleLineWithoutTheMark() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        HomeRecyclerViewAdapter adapter = new HomeRecyclerViewAdapter(a, list, HomeRecyclerViewAdapter.SERVICE_ZONE);
        adapter.setUseLinearLayoutManager(true);
        adapter.setDatas(Collections.<Object>singletonList(new Gson().fromJson("{\"service_name\": \"竞技对战专区\", \"useStatu\": \"1\"}", ServiceList.class)));
        assertEquals("使用中", stateShown(list));
        // The second item's JSON leaves out useStatu altogether, so its state comes only from the
        // adapter's handling of the missing field.
        adapter.setDatas(Collections.<Object>singletonList(new Gson().fromJson("{\"service_name\": \"射击生存专区\"}", ServiceList.class)));
        assertEquals("", stateShown(list));
    }
}
