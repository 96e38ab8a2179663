// Stand-in for the stream renderer screen, written for this project: the real renderer (video, audio and
// input streaming to the cloud PC) cannot be had here. It opens, shows the GStreamApp it was given in plain
// text views and can be closed.
package com.lornelia.gamestream.core.ui.gamestream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.gamestream.core.ui.selecthunguptime.SelectHungUpTimeActivity;

public class GameStreamActivity extends Activity {
    private static final String EXTRA_APP = "gstream_app";

    /** Starts the stream screen for the given connection; works from a non-Activity context too. */
    public static void launchForGameStreamActivity(Context context, GStreamApp app) {
        Intent intent = new Intent(context, GameStreamActivity.class);
        intent.putExtra(EXTRA_APP, app);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GStreamApp app = (GStreamApp) getIntent().getSerializableExtra(EXTRA_APP);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        addLine(root, "云电脑串流（演示）");
        if (app == null) {
            addLine(root, "没有连接信息");
        } else {
            addLine(root, "主机：" + app.getHost());
            addLine(root, "控制端口：" + app.getControlPort());
            addLine(root, "视频端口：" + app.getVideoPort());
            addLine(root, "音频端口：" + app.getAudioPort());
            addLine(root, "鼠标端口：" + app.getMousePort());
            addLine(root, "产品：" + app.getProductCode());
            addLine(root, "账号：" + app.getUserName());
            addLine(root, "挂机时长：" + SelectHungUpTimeActivity.describe(SelectHungUpTimeActivity.getHungUpTime(app.getUserName())));
        }
        Button close = new Button(this);
        close.setText("断开连接");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void addLine(LinearLayout root, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        root.addView(line);
    }
}
