// Stand-in for Umeng share's UMShareAPI, written for this project: no share is ever started, so there is
// no activity result to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Share results come back here; the stand-in starts no share, so there is nothing to complete. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
