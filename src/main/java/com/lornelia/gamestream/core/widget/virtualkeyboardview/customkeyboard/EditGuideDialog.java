/*
 * Shows a full-screen, five-page picture guide that the user steps through by tapping a button on
 * each page. Only the page on screen holds a decoded bitmap. Each tap hides the current page,
 * recycles and clears its background, then decodes the next page's picture with the shared decode
 * options. show decodes the first picture again after an earlier run recycled it, and reapplies
 * the window attributes that initViews set to MATCH_PARENT.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lornelia.base.util.BitmapUtil;
import com.lornelia.gamestream.core.R;

/**
 * 说明：编辑虚拟键盘教程介绍
 */
public class EditGuideDialog extends Dialog implements View.OnClickListener {

    /**
     * One layout per guide page, bound in initViews. They stay null until onCreate has run, which
     * is why show and dismiss check them.
     */
    private RelativeLayout step1Layout, step2Layout, step3Layout, step4Layout, step5Layout;
    /**
     * Decode settings shared by every loadStepDrawable call, so they must be set before the first
     * decode.
     */
    private BitmapFactory.Options decodeOptions;
    private WindowManager.LayoutParams windowParams;

    /**
     * Neither back nor an outside touch closes the dialog. Together with onKeyDown, this leaves
     * the page buttons as the only way forward or out.
     */
    public EditGuideDialog(@NonNull Context context) {
        super(context, R.style.dl_style_game_stream_guide_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_gkeyboard_edit_introduce);
        initViews();
    }

    private void initViews() {
        if (getWindow() != null) {
            windowParams = getWindow().getAttributes();
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            decodeOptions = BitmapUtil.getOptions(windowParams.width, windowParams.height);
        } else {
            decodeOptions = BitmapUtil.getOptions(1);
        }

        step1Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_edit_introduce_1);
        step2Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_edit_introduce_2);
        step3Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_edit_introduce_3);
        step4Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_edit_introduce_4);
        step5Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_edit_introduce_5);

        // Only page 1 is decoded up front. Later pages are decoded when reached, after the
        // previous bitmap is released, so at most one guide bitmap is alive at a time.
        step1Layout.setBackground(loadStepDrawable(step1Layout, R.mipmap.dl_gkeyboard_course_5));

        step1Layout.setVisibility(View.VISIBLE);
        findViewById(R.id.dl_gkeyboard_edit_step_1).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_edit_step_2).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_edit_step_3).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_edit_step_4).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_edit_step_5).setOnClickListener(this);
    }

    /**
     * Decodes a new bitmap on every call, so each layout owns its bitmap and releaseBackground can
     * recycle it without touching another page.
     */
    private Drawable loadStepDrawable(ViewGroup guideLayout, int resId) {
        return new BitmapDrawable(guideLayout.getResources(),
                BitmapFactory.decodeResource(guideLayout.getResources(), resId, decodeOptions));
    }

    @Override
    public void show() {
        super.show();
        if (step1Layout != null) {
            // Stepping through the guide recycled step 1's picture: decode it again.
            if (step1Layout.getBackground() == null) {
                step1Layout.setBackground(loadStepDrawable(step1Layout, R.mipmap.dl_gkeyboard_course_5));
            }
            step1Layout.setVisibility(View.VISIBLE);
        }
        // Edits made to windowParams in initViews only take effect once handed back to the window
        // here. On the first show, onCreate runs inside super.show, so windowParams is already set
        // by this point.
        if (getWindow() != null && windowParams != null) {
            getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void dismiss() {
        // Page 5 is the page still visible when the guide ends. Hiding it here leaves page 1, made
        // visible again in show, as the only page set visible for the next run.
        super.dismiss();
        if (step5Layout != null) {
            step5Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        //当前id
        int tId = v.getId();
        // Each branch hides the current page, shows the next, then recycles the current bitmap
        // before decoding the next one. For example, tapping page 2's button frees course_6 and
        // loads course_7 into page 3.
        if (tId == R.id.dl_gkeyboard_edit_step_1) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            releaseBackground(step1Layout);
            step2Layout.setBackground(loadStepDrawable(step2Layout, R.mipmap.dl_gkeyboard_course_6));
        } else if (tId == R.id.dl_gkeyboard_edit_step_2) {
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            releaseBackground(step2Layout);
            step3Layout.setBackground(loadStepDrawable(step3Layout, R.mipmap.dl_gkeyboard_course_7));
        } else if (tId == R.id.dl_gkeyboard_edit_step_3) {
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.VISIBLE);
            releaseBackground(step3Layout);
            step4Layout.setBackground(loadStepDrawable(step4Layout, R.mipmap.dl_gkeyboard_course_8));
        } else if (tId == R.id.dl_gkeyboard_edit_step_4) {
            step4Layout.setVisibility(View.GONE);
            step5Layout.setVisibility(View.VISIBLE);
            releaseBackground(step4Layout);
            step5Layout.setBackground(loadStepDrawable(step5Layout, R.mipmap.dl_gkeyboard_course_9));
        } else if (tId == R.id.dl_gkeyboard_edit_step_5) {
            // The last button frees page 5's bitmap before closing; dismiss then hides page 5.
            releaseBackground(step5Layout);
            dismiss();
        }
    }

    /**
     * Recycles the bitmap only when the background is a BitmapDrawable, then clears the background
     * in every case. That null background is what show tests to know page 1 must be decoded again.
     * A layout with no background is left untouched.
     */
    private void releaseBackground(ViewGroup guideLayout) {
        if (guideLayout != null && guideLayout.getBackground() != null) {
            if (guideLayout.getBackground() instanceof BitmapDrawable) {
                ((BitmapDrawable) guideLayout.getBackground()).getBitmap().recycle();
            }
            guideLayout.setBackground(null);
        }
    }
}
