/*
 * Collects a configuration name and a classification and passes them, with the id of a chosen
 * saved configuration, to a SaveConfigCallback. Each show reloads the saved configurations from
 * GSCache into a list; tapping an entry copies its name, classification and id into the form. The
 * classification is chosen from a dropdown list drawn over a backdrop view. Saving does not close
 * the dialog itself: the caller reports the outcome through the SaveStateListener from
 * getOnSaveStateListener, and only a success dismisses it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConfigConstants;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.ClassifyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.ClassifyAdapterListeners;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.ConfigAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyboardConfig;

import java.util.ArrayList;
import java.util.List;

public class SaveConfigDialog extends Dialog implements View.OnClickListener,
        ClassifyAdapterListeners.ClassifyItemClickListener, ConfigAdapter.ConfigClickListener, SaveStateListener {

    private TextView classifyText;
    private EditText configNameEdit;
    private ListView classifyList, myConfigList;
    private View listBackground;
    private ClassifyAdapter classifyAdapter;
    private ConfigAdapter configAdapter;
    private List<KeyboardConfig> configList;
    /**
     * Stays -1 until a saved configuration is tapped. From then on it holds that entry's id and is
     * sent as kid with every save.
     */
    private int configId = -1;//配置id

    /**
     * May be null, in which case the save button does nothing after the name check.
     */
    private SaveConfigCallback callback;

    public SaveConfigDialog(@NonNull Context context, SaveConfigCallback callback) {
        super(context, R.style.dl_style_base_dialog);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_save_gkeyboard_config);

        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);
        }

        initViews();
    }

    private void initViews() {
        classifyText = (TextView) findViewById(R.id.dl_gkeyboard_save_classify_text);
        configNameEdit = (EditText) findViewById(R.id.dl_gkeyboard_save_configname);
        classifyList = (ListView) findViewById(R.id.dl_gkeyboard_save_classify_list);
        myConfigList = (ListView) findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        listBackground = findViewById(R.id.dl_gkeyboard_list_bg);
        findViewById(R.id.dl_gkeyboard_save_cancel).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_classify_layout).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_save).setOnClickListener(this);
        listBackground.setOnClickListener(this);

        classifyAdapter = new ClassifyAdapter(getContext(), this);
        classifyList.setAdapter(classifyAdapter);

        configAdapter = new ConfigAdapter(getContext(), this);
        myConfigList.setAdapter(configAdapter);
        Log.d("BY000", "onCreate--init");
    }

    /**
     * Replaces configList with the cached list for ConfigConstants.configKey. A null result
     * becomes an empty list, so the adapter always receives a non-null list.
     */
    private void loadConfigList() {
        if (configList != null) {
            configList.clear();
        }
        configList = GSCache.getMyConfigList(ConfigConstants.configKey);
        if (configList == null) {
            configList = new ArrayList<>();
        }

        Log.d("BY000", "[SaveConfig]configList = " + configList.size());
        configAdapter.setDatas(configList);
    }

    @Override
    public void show() {
        // On the first call super.show runs onCreate, which creates configAdapter. The list reload
        // below must therefore come after this line.
        super.show();
        Log.d("BY000", "[SaveConfigDialog--show]");
        //刷新已有配置列表
        loadConfigList();
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window takes 78% of the screen in each direction; for example, 1920×1080 pixels
            // gives 1497×842 after truncation. The decor padding is zeroed so the content fills
            // that area.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.78);
            lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.78);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int evId = v.getId();
        if (evId == R.id.dl_gkeyboard_save_cancel) {
            dismiss();
        } else if (evId == R.id.dl_gkeyboard_save_classify_layout) {
            // Opens the classification dropdown together with the backdrop; tapping the backdrop
            // closes both.
            listBackground.setVisibility(View.VISIBLE);
            classifyList.setVisibility(View.VISIBLE);
        } else if (evId == R.id.dl_gkeyboard_save_save) {
            // An empty name only shows a toast, and trimming happens after this check. The dialog
            // stays open until onSaveState reports success.
            if (TextUtils.isEmpty(configNameEdit.getText())) {
                ToastUtil.getInstance().show("配置名称不能为空");
            } else {
                if (callback != null) {
                    callback.saveConfig(configNameEdit.getText().toString().trim(),
                            classifyText.getText().toString().trim(), configId);
                }
            }
        } else if (evId == R.id.dl_gkeyboard_list_bg) {
            listBackground.setVisibility(View.GONE);
            classifyList.setVisibility(View.GONE);
        }
    }

    /**
     * Called by ClassifyAdapter. The tapped row's tag must be a String; it becomes the selected
     * classification, and the dropdown closes.
     */
    @Override
    public void onClick(View v, int position) {
        listBackground.setVisibility(View.GONE);
        classifyList.setVisibility(View.GONE);

        classifyText.setText((String) v.getTag());
    }

    /**
     * Fills the form from a saved entry. Name and id are always taken, while an empty
     * classification keeps the current one.
     */
    @Override
    public void onConfigNameClicked(String configName, String classifyText, int id) {
        configId = id;
        configNameEdit.setText(configName);
        if (!TextUtils.isEmpty(classifyText)) {
            this.classifyText.setText(classifyText);
        }

    }

    /**
     * A failed save leaves the dialog open with its inputs, so the user can try again.
     */
    @Override
    public void onSaveState(boolean isOk) {
        if (isOk) {
            dismiss();
        }
    }

    /**
     * type is the displayed classification text, and kid is configId, which is -1 when no saved
     * entry was picked.
     */
    public interface SaveConfigCallback {
        void saveConfig(String configName, String type, int kid);
    }

    /**
     * Hands the caller this dialog as the listener to report the save result to.
     */
    public SaveStateListener getOnSaveStateListener() {
        return this;
    }
}
