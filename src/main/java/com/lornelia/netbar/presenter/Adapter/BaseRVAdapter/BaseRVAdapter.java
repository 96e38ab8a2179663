/*
 * Generic RecyclerView adapter base that keeps an item list, a context, a layout inflater and a
 * click listener for subclasses. It asks subclasses to build holders through getHolder and binds
 * each row by passing the item at that position, together with the position, to the holder's
 * bindHolder.
 */
package com.lornelia.netbar.presenter.Adapter.BaseRVAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVHolder> {
	protected Context mContext;
	protected List<T> list;
	protected LayoutInflater mLayoutInflater;
	protected RvListener listener;
	public BaseRVAdapter(Context context, List<T> data,RvListener listener) {
		mContext = context;
		// The list is stored by reference, so it must be non-null, and later changes to it show up
		// through getItemCount and onBindViewHolder.
		this.list = data;
		this.listener = listener;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	@NonNull
	public BaseRVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return getHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull BaseRVHolder holder, int position) {
		holder.bindHolder(list.get(position), position);
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports type 0, so getHolder always receives 0 unless a subclass
		// overrides this.
		return 0;
	}

	protected abstract BaseRVHolder getHolder(ViewGroup parent, int viewType);
}
