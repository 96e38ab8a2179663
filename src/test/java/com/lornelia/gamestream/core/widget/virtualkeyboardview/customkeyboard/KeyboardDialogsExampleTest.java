/*
 * Robolectric tests that open each virtual-keyboard dialog through KeyboardDialogsExample, over
 * its single key "A". They drive the dialogs by clicking views by id, then check the shown text,
 * the key layout's width, the key's respond mode, what GSCache holds and whether the dialog is
 * showing. setUp gives each test a fresh activity and example. Several checks call show again on
 * the same dialog object to see what a second opening displays.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConfigConstants;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.netbar.Screens;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 49: the example shows each virtual-keyboard dialog over a key. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogsExampleTest {
    private KeyboardDialogsExample example;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the example can set its
        // content view and build dialogs on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        example = new KeyboardDialogsExample(activity);
    }

    /**
     * A missing id makes findViewById return null and performClick throw; a count of 0 clicks
     * nothing.
     */
    private static void click(Dialog dialog, int id, int times) {
        for (int i = 0; i < times; i++) {
            dialog.findViewById(id).performClick();
        }
    }

    @Test
    public void keySettingResizesSetsModeAndCancelRestoresBoth() {
        VirtualKeySettingDialog dialog = example.showKeySetting(5);
        // Starting from 5, seven presses would reach 12, but the dialog shows "10", so the size
        // stops at that upper end.
        click(dialog, R.id.dl_virtual_setting_expend, 7);
        assertEquals("10", ((TextView) dialog.findViewById(R.id.dl_virtual_setting_size)).getText().toString());
        // The example gave the key layout a width of 100 through its FrameLayout params; a bigger
        // size widens it.
        assertTrue(example.keyLayout.getLayoutParams().width > 100);
        click(dialog, R.id.dl_virtual_setting_hold, 1);
        click(dialog, R.id.dl_virtual_setting_cancel, 1);
        // Cancel puts the width back to 100. The mode read afterwards is still 1 after one press
        // of hold.
        assertEquals(100, example.keyLayout.getLayoutParams().width);
        assertEquals(1, example.key.getRespondMode());

        dialog.show();
        // Reopening shows the 5 passed to showKeySetting, not the 10 that was cancelled.
        assertEquals("5", ((TextView) dialog.findViewById(R.id.dl_virtual_setting_size)).getText().toString());
        click(dialog, R.id.dl_virtual_setting_confirm, 1);
        assertEquals(1, example.key.getRespondMode());
        dialog.show();
        // Five presses from 5 would reach 0, but the dialog shows "1", so the size stops at that
        // lower end.
        click(dialog, R.id.dl_virtual_setting_reduce, 5);
        click(dialog, R.id.dl_virtual_setting_hold, 1);
        click(dialog, R.id.dl_virtual_setting_confirm, 1);
        assertEquals(2, example.key.getRespondMode());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.dl_virtual_setting_size)).getText().toString());
    }

    @Test
    public void saveConfigNeedsANameAndListsSavedConfigs() {
        SaveConfigDialog dialog = example.showSaveConfig();
        click(dialog, R.id.dl_gkeyboard_save_save, 1);
        // Saving with an empty name only shows this toast; the dialog does not save.
        assertEquals("配置名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dl_gkeyboard_save_configname)).setText("射击键位");
        click(dialog, R.id.dl_gkeyboard_save_classify_layout, 1);
        ListView classifies = (ListView) dialog.findViewById(R.id.dl_gkeyboard_save_classify_list);
        // Row 2 is the third category, whose text is "射击". Clicking a row view made by the adapter
        // picks it.
        classifies.getAdapter().getView(2, null, classifies).performClick();
        click(dialog, R.id.dl_gkeyboard_save_save, 1);
        // A successful save closes the dialog. The example's callback also writes the config into
        // GSCache.
        assertFalse(dialog.isShowing());
        assertEquals("射击", GSCache.getMyConfigList(ConfigConstants.configKey).get(0).getClassifyText());

        dialog.show();
        ListView mine = (ListView) dialog.findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        assertEquals(1, mine.getAdapter().getCount());
        // Each saved config is listed as its name followed by its category in full-width
        // parentheses.
        assertEquals("射击键位（射击）", ((TextView) mine.getAdapter().getView(0, null, mine)).getText().toString());
    }

    @Test
    public void guidesStepThroughAndKeepTheirFirstPictureAndTipAnswers() {
        EditGuideDialog edit = example.showEditGuide();
        for (int step : new int[]{R.id.dl_gkeyboard_edit_step_1, R.id.dl_gkeyboard_edit_step_2, R.id.dl_gkeyboard_edit_step_3,
                R.id.dl_gkeyboard_edit_step_4, R.id.dl_gkeyboard_edit_step_5}) {
            click(edit, step, 1);
        }
        // The edit guide has five steps and closes after the fifth; the use guide below has four.
        assertFalse(edit.isShowing());
        example.showEditGuide();
        // After closing, a reopened guide must show page one again with its picture still loaded.
        assertFirstPicture(edit.findViewById(R.id.dl_gkeyboard_edit_introduce_1));

        UseGuideDialog use = example.showUseGuide();
        for (int step : new int[]{R.id.dl_gkeyboard_use_step_1, R.id.dl_gkeyboard_use_step_2, R.id.dl_gkeyboard_use_step_3,
                R.id.dl_gkeyboard_use_step_4}) {
            click(use, step, 1);
        }
        assertFalse(use.isShowing());
        example.showUseGuide();
        assertFirstPicture(use.findViewById(R.id.dl_gkeyboard_course_use_1));

        // A one-element array lets the anonymous callback record which answer arrived.
        final String[] answer = {null};
        TipDialog tip = example.showTip("确定删除这个按键吗？", new TipDialog.TipCallback() {
            @Override
            public void onCancel() {
                answer[0] = "cancel";
            }

            @Override
            public void onConfim() {
                answer[0] = "confirm";
            }
        });
        View root = tip.getWindow().getDecorView();
        assertTrue(Screens.visibleText(root).containsAll(Arrays.asList("提示", "确定删除这个按键吗？")));
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches every view whose text contains "确定". The message "确定删除这个按键吗？"
        // contains it too, so only Buttons are clicked.
        root.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
        // Gives the looper 400 ms of real time, so whatever the dialog schedules after the click
        // has run before the checks.
        Screens.runFor(400);
        assertEquals("confirm", answer[0]);
        assertFalse(tip.isShowing());
    }

    private static void assertFirstPicture(View step1) {
        assertEquals(View.VISIBLE, step1.getVisibility());
        assertNotNull(step1.getBackground());
        // The cast throws ClassCastException if the background is not a BitmapDrawable. A recycled
        // bitmap means the picture was freed while the page still shows it.
        assertFalse(((BitmapDrawable) step1.getBackground()).getBitmap().isRecycled());
    }
}
