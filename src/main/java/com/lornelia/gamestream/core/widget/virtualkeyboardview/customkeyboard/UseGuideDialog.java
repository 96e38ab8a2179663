/*
 * Shows a full-screen, four-page picture guide that the user walks through by tapping each page's
 * button. Only the visible page keeps a decoded bitmap: a tap hides the page, recycles and clears
 * its background, and decodes the next picture with the shared options. The back key and outside
 * touches are blocked, so the fourth page's button is the way out. show re-decodes page 1 when its
 * bitmap was released and reapplies the MATCH_PARENT window attributes from initViews.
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
 * 说明：使用虚拟键盘教程介绍
 */
public class UseGuideDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout step1Layout, step2Layout, step3Layout, step4Layout;
    /**
     * Shared by every loadStepDrawable call, so they must be built in initViews before the first
     * decode.
     */
    private BitmapFactory.Options decodeOptions;
    /**
     * Holds the drawable most recently decoded for page 1; it is replaced whenever show decodes
     * that picture again.
     */
    private Drawable firstBackground;
    private WindowManager.LayoutParams windowParams;

    /**
     * Back and outside touches cannot close the guide; onKeyDown also swallows back, so the page
     * buttons drive it.
     */
    public UseGuideDialog(@NonNull Context context) {
        super(context, R.style.dl_style_game_stream_guide_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_gkeyboard_use_introduce);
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
        step1Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_course_use_1);
        step2Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_course_use_2);
        step3Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_course_use_3);
        step4Layout = (RelativeLayout) findViewById(R.id.dl_gkeyboard_course_use_4);

        // Only page 1 is decoded here. Each later page is decoded when reached, after the previous
        // bitmap is freed.
        firstBackground = loadStepDrawable(step1Layout, R.mipmap.dl_gkeyboard_course_1);
        step1Layout.setBackground(firstBackground);

        step1Layout.setVisibility(View.VISIBLE);

        findViewById(R.id.dl_gkeyboard_use_step_1).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_use_step_2).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_use_step_3).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_use_step_4).setOnClickListener(this);
    }

    /**
     * Each call decodes a new bitmap, so every page owns its bitmap and recycling it affects no
     * other page.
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
                firstBackground = loadStepDrawable(step1Layout, R.mipmap.dl_gkeyboard_course_1);
                step1Layout.setBackground(firstBackground);
            }
            step1Layout.setVisibility(View.VISIBLE);
        }
        // Width and height edited in initViews only apply once passed back through setAttributes.
        // onCreate has run inside super.show by now, so windowParams is set.
        if (getWindow() != null && windowParams != null) {
            getWindow().setAttributes(windowParams);
        }
    }

    @Override
    public void dismiss() {
        // Page 4 is the page left visible at the end, so hiding it here means page 1, re-shown in
        // show, is what the next run opens on.
        super.dismiss();
        if (step4Layout != null) {
            step4Layout.setVisibility(View.GONE);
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
        // Each branch hides one page, shows the next, recycles the hidden page's bitmap, then
        // decodes the next picture. For example, page 3's button frees course_3 and loads course_4
        // into page 4.
        if (tId == R.id.dl_gkeyboard_use_step_1) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);
            releaseBackground(step1Layout);
            step2Layout.setBackground(loadStepDrawable(step2Layout, R.mipmap.dl_gkeyboard_course_2));
        } else if (tId == R.id.dl_gkeyboard_use_step_2) {
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);
            releaseBackground(step2Layout);
            step3Layout.setBackground(loadStepDrawable(step3Layout, R.mipmap.dl_gkeyboard_course_3));
        } else if (tId == R.id.dl_gkeyboard_use_step_3) {
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.VISIBLE);
            releaseBackground(step3Layout);
            step4Layout.setBackground(loadStepDrawable(step4Layout, R.mipmap.dl_gkeyboard_course_4));
        } else if (tId == R.id.dl_gkeyboard_use_step_4) {
            // The last button frees page 4's bitmap before closing.
            releaseBackground(step4Layout);
            dismiss();
        }
    }

    /**
     * Recycles the bitmap only for a BitmapDrawable background, then clears the background. show
     * relies on that null to know page 1 needs decoding again. A layout without a background is
     * skipped.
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
