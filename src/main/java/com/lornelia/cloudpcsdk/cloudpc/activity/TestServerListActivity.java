/*
 * Builds its layout in code, then asks the presenter for the server list, and the presenter
 * answers through the ServerSelectView methods here. showServerList replaces mServers and starts a
 * delay test when no entry has a delay yet. updateServerDelay writes each measured delay into
 * matching entries, and onServerChanged records which id is current. All of these edit the same
 * mServers list the adapter draws, and each one calls notifyDataSetChanged so the rows follow.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.contract.CloudPcContract;
import com.lornelia.cloudpcsdk.cloudpc.presenter.ServerSelectPresenter;
import com.lornelia.netbar.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器（机房）选择页面：列出各机房及测得的延迟，点击一个机房即切换到它。
 * 列表里还没有任何延迟时自动测速一次，"重新测速" 可随时再测。
 */
public class TestServerListActivity extends BActivity<CloudPcContract.ServerSelectView, ServerSelectPresenter>
        implements CloudPcContract.ServerSelectView, AdapterView.OnItemClickListener {
    /**
     * The presenter receives this list itself, not a copy, both in testServerDelays and through
     * getServerList. Entries it changes show up in the rows.
     */
    private final List<TestServerInfo> mServers = new ArrayList<>();
    private ServerAdapter mAdapter;
    /**
     * Null until onServerChanged runs, so no row is marked as current before that.
     */
    private String mSelectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: BActivity creates and attaches the presenter there, and everything
        // below uses it without a null check.
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setBackgroundResource(com.lornelia.netbar.R.color.colorPrimary);
        titleBar.showBack(true);
        titleBar.setTitle("服务器选择");
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button retest = new Button(this);
        retest.setText("重新测速");
        retest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.testServerDelays(mServers);
            }
        });
        root.addView(retest, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        mAdapter = new ServerAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        presenter.loadServerList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only asks the presenter to switch. The row is marked only when onServerChanged comes
        // back.
        presenter.changeServer(mServers.get(position));
    }

    @Override
    public void showServerList(TestDelayServerData data) {
        mServers.clear();
        // A null response or a null list leaves mServers empty. The check below then finds no
        // delay and still starts a test, on the empty list.
        if (data != null && data.getData() != null) {
            mServers.addAll(data.getData());
        }
        mAdapter.notifyDataSetChanged();
        boolean tested = false;
        for (TestServerInfo info : mServers) {
            if (info != null && !TextUtils.isEmpty(info.getDelay())) {
                tested = true;
                break;
            }
        }
        if (!tested) {
            presenter.testServerDelays(mServers);
        }
    }

    @Override
    public void onServerChanged(String idcId) {
        mSelectedId = idcId;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateServerDelay(String id, String delay) {
        for (TestServerInfo info : mServers) {
            // Every entry with this id is updated, so duplicate entries get the same delay. A null
            // id matches nothing.
            if (info != null && id != null && id.equals(info.getId())) {
                info.setDelay(delay);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<TestServerInfo> getServerList() {
        return mServers;
    }

    @Override
    public void onDelayTestComplete() {
        mAdapter.notifyDataSetChanged();
        showToast("测速完成");
    }

    private class ServerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mServers.size();
        }

        @Override
        public TestServerInfo getItem(int position) {
            return mServers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built once and reused. Binding below reads the name as child 0 and the
            // delay as child 1, so that order must stay.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                // 14 dp converted by hand, e.g. 28 px at density 2.
                int pad = (int) (14 * getResources().getDisplayMetrics().density);
                row = new LinearLayout(TestServerListActivity.this);
                row.setPadding(pad, pad, pad, pad);
                TextView name = new TextView(TestServerListActivity.this);
                name.setTextSize(16);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView delay = new TextView(TestServerListActivity.this);
                delay.setGravity(Gravity.END);
                row.addView(delay);
            }
            TestServerInfo info = mServers.get(position);
            TextView name = (TextView) row.getChildAt(0);
            TextView delay = (TextView) row.getChildAt(1);
            boolean selected = info != null && info.getId() != null && info.getId().equals(mSelectedId);
            // Falls back to the id when the name is empty. A selected row adds the current marker
            // and turns blue.
            String title = info == null ? "" : (TextUtils.isEmpty(info.getName()) ? info.getId() : info.getName());
            name.setText(selected ? title + "（当前）" : title);
            name.setTextColor(selected ? 0xff1e88e5 : Color.DKGRAY);
            // E.g. a delay of "35" shows as 35ms, and an empty one shows the not-measured text.
            delay.setText(info == null || TextUtils.isEmpty(info.getDelay()) ? "未测出" : info.getDelay() + "ms");
            return row;
        }
    }
}
