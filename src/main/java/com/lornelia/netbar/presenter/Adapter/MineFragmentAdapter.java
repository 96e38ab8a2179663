/*
 * Lists the "mine" menu entries from a string array, pairing each row's text with a fixed icon by
 * position. It draws a divider under each row whose height and colour depend on the row's
 * position.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.netbar.R;

import java.util.Arrays;

public class MineFragmentAdapter extends CommonAdapter<String>
{
	/**
	 * Icons match rows by index; rows beyond these seven entries are left unbound.
	 */
	private final int[] imgIds = {R.mipmap.mine_charge, R.mipmap.mine_record, R.mipmap.mine_comments,
			R.mipmap.mine_exchange, R.mipmap.mine_service, R.mipmap.mine_setting, R.mipmap.mine_aboutus};
	private Context mContext;

	public MineFragmentAdapter(Context context, String[] datas)
	{
		super(context, R.layout.fragment_mine_item);
		setDatas(Arrays.asList(datas));
		mContext = context;
	}

	@Override
	public void convert(CommonAdapter.ViewHolder holder, String data, int position)
	{
		// Rows at index 7 or above skip all binding, including the divider handling.
		if (position < imgIds.length)
		{
			holder.getTextView(R.id.mineFrag_item_content).setText(data);
			holder.getTextView(R.id.mineFrag_item_value).setText("");
			holder.getImageView(R.id.mineFrag_item_img).setImageResource(imgIds[position]);
			View lineView = holder.getView(R.id.mineFrag_item_divider);
			lineView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
			// Falls back to full-width params that are 1px high when the divider has none yet.
			if (layoutParams == null)
			{
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			}
			if (position == 2 || position == 5)
			{
				// Rows 2 and 5 get an 18-unit light-gray separator, where px(18) reads
				// Dimens.px[17].
				layoutParams.height = px(18);
				lineView.setLayoutParams(layoutParams);
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
			}
			else if (position == getDatas().size() - 1)
			{
				// The last row hides its divider; visibility is reset to VISIBLE above, so a
				// recycled view shows it again at other positions.
				lineView.setVisibility(View.GONE);
			}
			else
			{
				layoutParams.height = 1;
				lineView.setLayoutParams(layoutParams);
				lineView.setBackgroundColor(mContext.getResources().getColor(R.color.divider_color));
			}
		}
	}
}
