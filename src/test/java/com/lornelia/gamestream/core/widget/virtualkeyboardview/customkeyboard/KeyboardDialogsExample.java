package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.constant.ConfigConstants;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyboardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Example use of the virtual-keyboard dialogs (no screen of the app opens them): one key "A" in a CustomMoveLayout on
 * the given activity, and each dialog shown over it. Run by KeyboardDialogsExampleTest.
 */
public class KeyboardDialogsExample {
    public final CustomMoveLayout keyLayout;
    public final CustomKeyView key;
    private final EditGuideDialog editGuide;
    private final UseGuideDialog useGuide;
    private final Activity activity;

    public KeyboardDialogsExample(Activity activity) {
        this.activity = activity;
        key = new CustomKeyView(activity);
        key.setText("A");
        LinearLayout line = new LinearLayout(activity);
        line.addView(key);
        RelativeLayout box = new RelativeLayout(activity);
        box.addView(line);
        keyLayout = new CustomMoveLayout(activity);
        keyLayout.addView(box);
        FrameLayout keyboard = new FrameLayout(activity);
        keyboard.addView(keyLayout, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(keyboard);
        editGuide = new EditGuideDialog(activity);
        useGuide = new UseGuideDialog(activity);
    }

    /** Size and respond mode of the key; the size shown starts at the given one. */
    public VirtualKeySettingDialog showKeySetting(int size) {
        VirtualKeySettingDialog dialog = new VirtualKeySettingDialog(activity, 0, size);
        dialog.setCustomMoveLayout(keyLayout);
        dialog.show();
        return dialog;
    }

    /** Saves the layout under a name and category in GSCache: a picked config (kid) is replaced, else one is added. */
    public SaveConfigDialog showSaveConfig() {
        final SaveConfigDialog[] dialog = new SaveConfigDialog[1];
        dialog[0] = new SaveConfigDialog(activity, new SaveConfigDialog.SaveConfigCallback() {
            @Override
            public void saveConfig(String configName, String type, int kid) {
                List<KeyboardConfig> list = GSCache.getMyConfigList(ConfigConstants.configKey);
                if (list == null) {
                    list = new ArrayList<>();
                }
                int id = 0;
                for (int i = list.size() - 1; i >= 0; i--) {
                    id = Math.max(id, list.get(i).getId() + 1);
                    if (list.get(i).getId() == kid) {
                        list.remove(i);
                    }
                }
                list.add(new KeyboardConfig(kid >= 0 ? kid : id, configName, type));
                GSCache.putMyConfigList(ConfigConstants.configKey, list);
                dialog[0].getOnSaveStateListener().onSaveState(true);
            }
        });
        dialog[0].show();
        return dialog[0];
    }

    /** Steps through its pages; the last one closes it. */
    public EditGuideDialog showEditGuide() {
        editGuide.show();
        return editGuide;
    }

    public UseGuideDialog showUseGuide() {
        useGuide.show();
        return useGuide;
    }

    public TipDialog showTip(String message, TipDialog.TipCallback callback) {
        TipDialog dialog = new TipDialog(activity, callback);
        dialog.showTipDialog(message);
        return dialog;
    }
}
