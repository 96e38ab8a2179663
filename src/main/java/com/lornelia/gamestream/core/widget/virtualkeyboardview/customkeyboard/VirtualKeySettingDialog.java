/*
 * Edits one virtual key held in a CustomMoveLayout: it shows the key's label, offers response mode
 * 1 or 2 for a CustomKeyView, and steps the size between 1 and 10. It can also remove the key.
 * Size steps are applied to the layout at once; setTempOriginal is called before the first step of
 * each showing, and cancel calls cancelScale and puts back the mode and displayed size. Confirm
 * writes the mode to the key and makes the current size the value a later cancel returns to.
 * setCustomMoveLayout must be called before the first show.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class VirtualKeySettingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RadioButton immediatelyRadio, holdRadio;
    private TextView keyLabelText, sizeText;
    private int respondMode = 1;//当前的响应模式修改值
    private int savedRespondMode = -1;//保存过的响应模式，用作dialog点击取消时恢复使用
    /**
     * size is the value on screen, kept within 1 to 10; keyIndex is only passed through to
     * scaleReduce and scaleExpend.
     */
    private int size, keyIndex;
    private int originalSize;//每次dialog展示时保存大小，用作取消cancel恢复用
    private boolean originalSaved = true;//记录当前是否修改过尺寸，初始值为true没有修改
    private View keyView;//dialog当前对应的view按钮
    /**
     * initViews reads the key view from this layout without a null check, so it has to be set
     * before onCreate runs.
     */
    private CustomMoveLayout moveLayout;

    public VirtualKeySettingDialog(@NonNull Context context, int keyIndex, int size) {
        super(context, R.style.dl_style_base_dialog);
        this.context = context;
        this.keyIndex = keyIndex;
        this.size = size;
        this.originalSize = size;
    }

    /**
     * 传入当前的配置虚拟按键的布局
     *
     * @param moveLayout
     */
    public void setCustomMoveLayout(CustomMoveLayout moveLayout) {
        this.moveLayout = moveLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_custom_virtual_setting_dialog);
        initViews();
    }

    private void initViews() {
        keyLabelText = (TextView) findViewById(R.id.dl_virtual_setting_keylabel);
        immediatelyRadio = (RadioButton) findViewById(R.id.dl_virtual_setting_immediately);
        holdRadio = (RadioButton) findViewById(R.id.dl_virtual_setting_hold);
        sizeText = (TextView) findViewById(R.id.dl_virtual_setting_size);
        // A size above 10 is shown as 10; for example, 12 displays "10".
        if (size > 10) size = 10;
        sizeText.setText(size + "");

        holdRadio.setOnClickListener(this);
        immediatelyRadio.setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_cancel).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_confirm).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_remove).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_expend).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_reduce).setOnClickListener(this);

        //获取view key view 对象设置得到当前dialog 及按键的状态
        keyView = ((LinearLayout) ((RelativeLayout) moveLayout.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The key view comes from a fixed nesting: moveLayout child 0 (RelativeLayout), then its
        // child 0 (LinearLayout), then that view's child 0. Any other nesting makes the casts
        // throw ClassCastException.
        if (keyView != null) {
            if (keyView instanceof CustomKeyView) {
                // Only a key view can use hold mode. For a rocker, the hold button is made
                // unclickable and savedRespondMode stays -1.
                holdRadio.setClickable(true);
                //按键
                keyLabelText.setText(((CustomKeyView) keyView).getText());
                respondMode = ((CustomKeyView) keyView).getRespondMode();
                savedRespondMode = respondMode;
                if (respondMode == 2) {
                    holdRadio.setChecked(true);
                } else {
                    immediatelyRadio.setChecked(true);//默认就是
                }
            } else if (keyView instanceof CustomRockerView) {
                //摇杆
                holdRadio.setClickable(false);
                int rockerType = ((CustomRockerView) keyView).getRockerType();
                // TYPE_MOUSE gets the mouse label, and types 101 and 102 get the direction label.
                // Any other type keeps the label from the layout.
                if (rockerType == CustomRockerView.TYPE_MOUSE) {
                    //鼠标
                    keyLabelText.setText(context.getString(R.string.dl_keylabel_keyboard_mouse));
                } else if (rockerType == 102 || rockerType == 101) {
                    //键盘
                    keyLabelText.setText(context.getString(R.string.dl_keylabel_keyboard_direction));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int evId = v.getId();
        if (evId == R.id.dl_virtual_setting_reduce) {//缩小
            decreaseSize();
        } else if (evId == R.id.dl_virtual_setting_expend) {//扩大
            increaseSize();
        } else if (evId == R.id.dl_virtual_setting_immediately) {//立即
            // Radio taps only change the pending mode; the key receives it in saveSettings.
            respondMode = 1;
        } else if (evId == R.id.dl_virtual_setting_hold) {//长按（长按响应）
            respondMode = 2;
        } else if (evId == R.id.dl_virtual_setting_confirm) {//确定
            saveSettings();
            this.dismiss();
        } else if (evId == R.id.dl_virtual_setting_cancel) {//取消
            restoreSettings();
            this.dismiss();
        } else if (evId == R.id.dl_virtual_setting_remove) {//移除
            // Removal skips restoreSettings, so size steps taken in this showing are not reverted
            // through cancelScale.
            if (moveLayout != null) {
                moveLayout.removeView();
            }
            this.dismiss();
        }
    }

    /**
     * 获得大小，调用moveLayout缩小方法
     */
    private void decreaseSize() {
        // Decrements first, then clamps: from 1 the step gives 0, is reset to 1, and nothing is
        // scaled. Otherwise, for example 4 to 3, the text updates, setTempOriginal runs once per
        // showing before the first step, and scaleReduce is called once.
        size--;
        if (size < 1) {
            size = 1;
        } else {
            sizeText.setText(size + "");
            //第一次修改前保存原始配置
            if (originalSaved) {
                originalSaved = false;
                if (moveLayout != null) {
                    moveLayout.setTempOriginal();
                }
            }
            if (moveLayout != null) {
                moveLayout.scaleReduce(keyIndex);
            }
        }
    }

    /**
     * 获得大小，调用moveLayout扩大方法
     */
    private void increaseSize() {
        // Mirrors decreaseSize with an upper bound of 10: from 10 the step is undone and the
        // layout is not scaled.
        size++;
        if (size > 10) {
            size = 10;
        } else {
            sizeText.setText(size + "");
            if (originalSaved) {
                originalSaved = false;
                if (moveLayout != null) {
                    moveLayout.setTempOriginal();
                }
            }
            if (moveLayout != null) {
                moveLayout.scaleExpend(keyIndex);
            }
        }
    }

    /**
     * 记录响应模式
     */
    private void saveSettings() {
        // Only a CustomKeyView takes a response mode. The current size becomes the value a later
        // cancel returns to.
        if (keyView instanceof CustomKeyView) {
            ((CustomKeyView) keyView).setRespondMode(respondMode);
            savedRespondMode = respondMode;
        }
        originalSize = size;
    }

    /**
     * dialog点击取消后恢复之前的响应模式和大小
     */
    private void restoreSettings() {
        //大小缩放
        if (moveLayout != null && !originalSaved) {
            // Runs only after a size step in this showing, that is, only when setTempOriginal was
            // called.
            moveLayout.cancelScale();
        }
        //响应模式
        if (savedRespondMode != -1) {
            // -1 means no key view supplied a mode, so the radios are left as they are.
            respondMode = savedRespondMode;
            if (savedRespondMode == 2) {
                holdRadio.setChecked(true);
            } else {
                immediatelyRadio.setChecked(true);//默认就是
            }
        }
        //恢复数据原始值
        size = originalSize;
        sizeText.setText(size + "");
    }

    /**
     * 重写show方法，刷新布局及保存状态
     */
    @Override
    public void show() {
        // Reset before showing, so the first size step of each showing calls setTempOriginal
        // again.
        originalSaved = true;
        super.show();

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window takes 60% of the screen width and full height; for example, a
            // 1920-pixel-wide screen gives 1152.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
            lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lp);
        }
    }
}
