/*
 * Shows each category as a row with its name and a flow layout of game tags. convert builds a
 * fresh TagAdapter per row whose tag views carry the category's sid in their view tag. onTagClick
 * is registered on each row's flow layout; it reads that sid back and opens ConnectServiceActivity
 * with it.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.entities.Tag;
import com.lornelia.netbar.ui.activity.ConnectServiceActivity;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

@SuppressWarnings("deprecation")
public class TagLayoutAdapter extends RecyclerAdapter<Tag> implements TagFlowLayout.OnTagClickListener
{

	public TagLayoutAdapter(RecyclerView recyclerView)
	{
		super(recyclerView, R.layout.taglayout);

	}

	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder holder, Tag item, int position)
	{
		TextView tv = holder.getTextView(R.id.tv);
		final TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.tagLayout);
		// Registered again on every bind, so all rows share this adapter as their click listener.
		tagFlowLayout.setOnTagClickListener(this);
		// 获取分类的标题
		String c_name = item.getC_name();
		tv.setText(c_name);
		// 获取服务区域id
		final int sid = item.getSid();
		// 设置分类下的游戏item
		// 设置当前tag  的适配器
		tagFlowLayout.setAdapter(new TagAdapter<Tag.GameListBean>(item.getGameList())
		{

			@Override
			public View getView(FlowLayout parent, int position, Tag.GameListBean gameListBean)
			{

				if (gameListBean == null)
				{
					// A null game entry produces no view.
					return null;
				}
				// The view is inflated against the flow layout without being attached, and the
				// category's sid is stored as its tag so onTagClick can read it back by unboxing
				// to int.
				TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_game_item, tagFlowLayout, false);
				// 向view 传递数据
				tv.setTag(sid);
				String g_name = gameListBean.getG_name();
				if (g_name != null)
				{
					tv.setText(g_name);
				}
				return tv;
			}
		});
	}

	/**
	 * 游戏跳转链接
	 */
	@Override
	public boolean onTagClick(View view, int position, FlowLayout parent)
	{
		// args0 为 到 TagView 还需要获取 TextView
		View tagView = ((TagView) view).getChildAt(0);
		// Tags without an sid open nothing, but the click is still reported as handled by
		// returning true.
		if (tagView.getTag() != null)
		{
			int sid = (int) tagView.getTag();
			// The sid travels to the activity in a Bundle under ConnectServiceActivity.SID.
			Bundle bundle = new Bundle();
			bundle.putInt(ConnectServiceActivity.SID, sid);
			Intent intent = new Intent(getContext(), ConnectServiceActivity.class);
			intent.putExtras(bundle);
			getContext().startActivity(intent);
		}
		return true;
	}

}
