/*
 * Shows push messages in a list. initView asks the presenter to load them, and the presenter hands
 * the list back through showMessage, which builds a linear-layout adapter with this activity as
 * its item click listener. Tapping an entry whose action is "web" opens a URL page with that
 * message's title and action parameter.
 */
package com.lornelia.netbar.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.PushMessage;
import com.lornelia.netbar.presenter.Adapter.MessageAdapter;
import com.lornelia.netbar.presenter.MessageActivityP;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;

import java.util.List;

/**
 * Desc 消息列表
 */
public class MessageActivity extends BaseActivity<MessageActivityP> implements Contract.IMessageActivityPV
		,RecyclerAdapter.OnItemClickListener {
	@BindView(R.id.messagesAct_noMsgView)
	TextView mNoMessageTv;
	@BindView(R.id.messagesAct_listView)
	RecyclerView mMessageList;

	private MessageAdapter messageAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {
		// The list stays empty until the presenter answers by calling showMessage.
		mPresenter.loadMessage();
	}

	@Override
	public void showMessage(final List<PushMessage> list) {
		// Each call builds a new adapter that replaces any earlier one, and the no-message text is
		// hidden whatever the list size.
		mNoMessageTv.setVisibility(View.GONE);
		messageAdapter = new MessageAdapter(mMessageList);
		messageAdapter.setDatas(list);
		messageAdapter.setUseLinearLayoutManager(true);
		messageAdapter.setOnItemClickListener(this);
		mMessageList.setAdapter(messageAdapter);
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position) {
		// Positions outside the adapter's current data range are ignored, so a stale click cannot
		// index past the list.
		if(position>=0 && position<messageAdapter.getDatas().size()){
			PushMessage pushMessage = messageAdapter.getDatas().get(position);
			// Only "web" actions react to a tap; any other action value does nothing.
			if("web".equals(pushMessage.getStrAction())){
				DLPcApi.toUrlPage(this, pushMessage.getStrTitle(), pushMessage.getStrActionParam(), false);
			}
		}
	}
}
