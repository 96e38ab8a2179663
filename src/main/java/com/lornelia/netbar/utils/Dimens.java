package com.lornelia.netbar.utils;

import com.lornelia.netbar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * px[i] is the id of R.dimen.px{i} (px0, px1, ... as far as they are defined), so a size index
 * can be turned into a dimension resource.
 */
public class Dimens {
    public static final int[] px;

    static {
        List<Integer> ids = new ArrayList<>();
        try {
            for (int i = 0; ; i++) {
                ids.add(R.dimen.class.getField("px" + i).getInt(null));
            }
        } catch (Exception e) {
            // the first missing pxN ends the series
        }
        px = new int[ids.size()];
        for (int i = 0; i < px.length; i++) {
            px[i] = ids.get(i);
        }
    }
}
