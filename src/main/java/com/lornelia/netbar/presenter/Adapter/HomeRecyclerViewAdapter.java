/*
 * Binds home-screen rows for one of two item kinds chosen at construction: service-zone entries
 * (ServiceList) or video tutorials (VideoTutorial). The type picks the row layout from LAYOUT. In
 * convert it also decides how the untyped item is cast and which views are filled, with images
 * loaded through GlideUtils.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.entities.ServiceList;
import com.lornelia.netbar.entities.VideoTutorial;
import com.lornelia.netbar.utils.GlideUtils;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;

public class HomeRecyclerViewAdapter extends RecyclerAdapter<Object>
{
	public static final int SERVICE_ZONE = 0x00;
	public static final int VIDEO_ZONE = 0x01;
	/**
	 * Indexed by the type constants, so SERVICE_ZONE and VIDEO_ZONE must stay equal to their
	 * positions here.
	 */
	private static int[] LAYOUT = 
	{
			R.layout.item_service_zone, R.layout.item_video_zoom
	};
	private Context mContext;
	private int mType;

	public HomeRecyclerViewAdapter(Context ctx, RecyclerView recyclerView, int type)
	{
		// type must be 0 or 1; anything else throws ArrayIndexOutOfBoundsException before the
		// adapter is built.
		super(recyclerView, LAYOUT[type]);
		this.mContext = ctx;
		this.mType = type;
	}

	@Override
	public void convert(ViewHolder holder, Object item, int position)
	{
		if (mType == SERVICE_ZONE)
		{
			if (item == null)
			{
				return;
			}	
			// The item must be a ServiceList when the type is SERVICE_ZONE, otherwise the cast
			// throws ClassCastException.
			ServiceList service = (ServiceList) item;
			if (service != null)
			{	
				TextView title = holder.getTextView(R.id.item_service_zone_title);
				TextView stateView = holder.getTextView(R.id.state_view);
				ImageView image = holder.getImageView(R.id.item_service_zone_image);
				// 设置服务区域的标题
				if (service.getService_name() != null && !TextUtils.isEmpty(service.getService_name()))
				{
					title.setText(service.getService_name());
				}
				else
				{
					title.setText("");
				}
				if (service.getService_images() != null && !TextUtils.isEmpty(service.getService_images()))
				{
					// With no image URL this branch is skipped and the ImageView keeps whatever it
					// last showed; otherwise the px20 dimension, truncated to int pixels, is
					// passed to GlideUtils.loadUrl with the URL.
					int round = (int) mContext.getResources().getDimension(R.dimen.px20);
					GlideUtils.loadUrl(mContext, service.getService_images(), image,round);
				}
				// 线路是否在使用中
				String useStatu = service.getUseStatu();
				// Only the exact string "1" counts as in use; null, empty or any other value
				// clears the badge below.
				if(!TextUtils.isEmpty(useStatu) && useStatu.equals("1")){
					// The badge is only redrawn when it isn't already showing, so a recycled row
					// already marked in use is left as is.
					if(!stateView.getText().equals("使用中")){
						stateView.setBackground(mContext.getResources().getDrawable(R.mipmap.statu_use_bottom));
						stateView.setText("使用中");
					}
				} else {
					// Clearing both background and text resets a recycled row that showed the
					// in-use badge.
					stateView.setBackground(null);
					stateView.setText("");
				}
				
			}
		}
		else if (mType == VIDEO_ZONE)
		{
			if (item == null)
			{
				return;
			}	
			VideoTutorial videoTutorial = (VideoTutorial) item;
			// 设置视频教程的标题
			holder.getTextView(R.id.item_video_zone_title).setText(videoTutorial.getTitle() == null ? "": videoTutorial.getTitle());
			// 设置视频教程的图片
			ImageView imageView = holder.getImageView(R.id.item_video_zone_image);
			// Video rows pass the px4 dimension instead, and the image URL is passed even when
			// null.
			int round = (int) mContext.getResources().getDimension(R.dimen.px4);
			GlideUtils.loadUrl(mContext,videoTutorial.getImage(),imageView,round);
		
		}
	}
}
