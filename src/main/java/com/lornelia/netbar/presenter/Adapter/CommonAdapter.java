/*
 * Backs a list adapter with an internal ArrayList and leaves binding each row to the subclass
 * through convert. getView inflates layoutId only when no recycled view is offered, stores a
 * ViewHolder in the view's tag, records the row position in it and then calls convert. The
 * ViewHolder caches child lookups by id and sends clicks on child views to a position-aware
 * OnClickListener through a ClickHolder tag. Every data mutator calls notifyDataSetChanged so the
 * list redraws. The helper methods convert dp, dimension ids, colours and drawables using the
 * stored context.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.utils.Dimens;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
	/**
	 * This is the only backing list, and getDatas hands out this same instance, so edits made
	 * through it show only after the next notifyDataSetChanged.
	 */
	private ArrayList<T> datas;
	private Context context;
	private LayoutInflater inflater;
	private int layoutId;
	/**
	 * Set on every getView call, so getParent returns null until the first row has been bound.
	 */
	private ViewGroup parent;

	public CommonAdapter(Context context, int layoutId)
	{
		inflater = LayoutInflater.from(context);
		datas = new ArrayList<T>();
		this.layoutId = layoutId;
		this.context = context;
	}

	public int dp(int dpValue)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.0 + 0.5, which becomes 15, and at density 2.625 gives 26.25 + 0.5, which becomes 26.
		return (int) ((dpValue * density) + 0.5f);
	}

	public int dimen(int id)
	{
		return context.getResources().getDimensionPixelSize(id);
	}

	public int px(int px)
	{
		// The index is one-based: px(1) reads Dimens.px[0], and a value below 1 or past the array
		// length throws ArrayIndexOutOfBoundsException.
		return dimen(Dimens.px[px - 1]);
	}

	public int color(int id)
	{
		return ContextCompat.getColor(context, id);
	}

	public String getString(int id)
	{
		return context.getResources().getString(id);
	}

	public Context getContext()
	{
		return context;
	}

	public Drawable drawable(int id)
	{
		Drawable drawable = ContextCompat.getDrawable(context, id);
		// Bounds are set to the intrinsic size so callers that need bounded drawables, such as
		// TextView.setCompoundDrawables, can use the result directly.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	public Drawable drawable(Bitmap bitmap)
	{
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	public void setDatas(List<T> datas)
	{
		// The caller's items are copied into the owned list rather than keeping the caller's list.
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void addDatas(List<T> datas)
	{
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public ArrayList<T> getDatas()
	{
		return datas;
	}

	public void addData(T data)
	{
		datas.add(data);
		notifyDataSetChanged();
	}

	public T getData(int position)
	{
		return datas.get(position);
	}

	public void removeData(int position)
	{
		datas.remove(position);
		notifyDataSetChanged();
	}

	public void clearData()
	{
		datas.clear();
		notifyDataSetChanged();
	}

	public abstract void convert(ViewHolder holder, T data, int position);

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public T getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions past the end of the list yield null data, so convert implementations must
		// accept a null item.
		T data = position < datas.size() ? datas.get(position) : null;
		// Set before convert so that setOnClickListener inside convert captures this row's
		// position, not the position the recycled view showed before.
		holder.position = position;
		this.parent = parent;
		convert(holder, data, position);
		return convertView;
	}

	public ViewGroup getParent()
	{
		return parent;
	}

	public static class ViewHolder implements View.OnClickListener
	{
		private View mConvertView;
		private SparseArray<View> mViews = new SparseArray<View>();
		int position;

		public ViewHolder(View convertView)
		{
			mConvertView = convertView;
		}

		public View getConvertView()
		{
			return this.mConvertView;
		}

		public <U extends View> U getView(int id)
		{
			// Lookups are cached per id; an id that is not found caches null and is searched again
			// on the next call.
			View v = mViews.get(id);
			if (v == null)
			{
				v = mConvertView.findViewById(id);
				mViews.put(id, v);
			}
			// The cast is unchecked, so asking for the wrong view type fails with
			// ClassCastException at the caller's assignment.
			return (U) v;
		}

		public TextView getTextView(int id)
		{
			return getView(id);
		}

		public ImageView getImageView(int id)
		{
			return getView(id);
		}

		public Button getButton(int id)
		{
			return getView(id);
		}

		public CompoundButton getCheckBox(int id)
		{
			return getView(id);
		}

		public void setOnClickListener(int id, OnClickListener listener)
		{
			// The holder itself is the click listener for each such child; the per-view
			// ClickHolder tag carries the row position and the caller's listener so onClick can
			// dispatch.
			getView(id).setTag(R.id.tag_first, new ClickHolder(position, listener));
			getView(id).setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			ClickHolder holder = (ClickHolder) v.getTag(R.id.tag_first);
			// Views whose tag was never set through setOnClickListener are ignored.
			if (holder != null && holder.listener != null)
			{
				holder.listener.onClick(v, holder.position);
			}
		}
	}

	public interface OnClickListener
	{
		void onClick(View v, int position);
	}

	private static class ClickHolder
	{
		OnClickListener listener;
		int position;

		public ClickHolder(int position, OnClickListener listener)
		{
			this.position = position;
			this.listener = listener;
		}
	}
}
