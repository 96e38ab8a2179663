/*
 * Lets the user pick how many minutes the cloud PC is kept after disconnecting, from a fixed list,
 * stored per account. launchForSelectHUTActvity passes the account as an extra. onCreate builds
 * one radio button per MINUTES entry and pre-checks the stored value. The change listener saves
 * the picked minutes, shows a toast and finishes. getHungUpTime and describe are static and can be
 * called without opening this screen.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.db.SPController;
import com.lornelia.netbar.widget.view.TitleBar;

/**
 * 选择挂机时长：断开串流后云电脑继续保留的分钟数，按账号保存在 SPController 中，
 * 键为 KEY_HUNG_UP_TIME + 账号，值为分钟数（0 = 不挂机）。选中即保存并关闭页面。
 */
public class SelectHungUpTimeActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
    public static final String KEY_HUNG_UP_TIME = "key_hung_up_time_";
    private static final String EXTRA_ACCOUNT = "account";
    /**
     * Offered durations in minutes, with 0 meaning no hang-up; the array order sets the button
     * order and ids.
     */
    private static final int[] MINUTES = {0, 5, 10, 30, 60};

    private String account;

    public static void launchForSelectHUTActvity(Activity activity, String account) {
        Intent intent = new Intent(activity, SelectHungUpTimeActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        activity.startActivity(intent);
    }

    /**
     * 账号保存的挂机分钟数，没有设置过为 0
     */
    public static int getHungUpTime(String account) {
        // A null account uses the bare prefix as the key, the same key the save path uses.
        return SPController.getInstance().getIntValue(KEY_HUNG_UP_TIME + (account == null ? "" : account), 0);
    }

    public static String describe(int minutes) {
        return minutes == 0 ? "不挂机" : minutes + "分钟";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setBackgroundResource(com.lornelia.netbar.R.color.colorPrimary);
        titleBar.showBack(true);
        titleBar.setTitle("挂机时长");
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView hint = new TextView(this);
        hint.setText("断开连接后，云电脑继续为您保留的时间");
        hint.setPadding(pad, pad, pad, pad / 2);
        root.addView(hint);
        RadioGroup group = new RadioGroup(this);
        group.setPadding(pad, 0, pad, 0);
        // A stored value that is not in MINUTES leaves no button checked.
        int current = getHungUpTime(account);
        for (int i = 0; i < MINUTES.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids follow list order starting at 1; onCheckedChanged subtracts one to index
            // MINUTES, so the 30-minute button has id 4.
            button.setId(i + 1);
            button.setText(describe(MINUTES[i]));
            group.addView(button);
            if (MINUTES[i] == current) {
                group.check(button.getId());
            }
        }
        // Attached after the pre-check, so restoring the saved choice does not trigger a save and
        // close the screen at once.
        group.setOnCheckedChangeListener(this);
        root.addView(group);
        setContentView(root);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // For example checkedId 3 selects MINUTES[2], which is 10 minutes.
        int minutes = MINUTES[checkedId - 1];
        SPController.getInstance().setIntValue(KEY_HUNG_UP_TIME + (account == null ? "" : account), minutes);
        Toast.makeText(this, "挂机时长已设为" + describe(minutes), Toast.LENGTH_SHORT).show();
        finish();
    }
}
