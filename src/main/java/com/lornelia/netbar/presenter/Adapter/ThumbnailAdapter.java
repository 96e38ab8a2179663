/*
 * Shows local image files as square thumbnails in a RecyclerView. Each row is an ImageView built
 * in code rather than inflated, and convert loads the item's file path into it with Glide.
 */
package com.lornelia.netbar.presenter.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;

import java.io.File;

/**
 * 提交新游戏页面的图片缩略图，条目为代码创建的正方形 ImageView
 */
public class ThumbnailAdapter extends RecyclerAdapter<String> {

    public ThumbnailAdapter(RecyclerView recyclerView) {
        super(recyclerView, 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: at density 1.5, 80 * 1.5 + 0.5 = 120.5, truncated to
        // 120 px; at 3.0 it gives 240 px.
        int size = (int) (80 * density + 0.5f);
        int margin = (int) (5 * density + 0.5f);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(lp);
        return new ViewHolder(imageView);
    }

    @Override
    public void convert(ViewHolder holder, String path, int position) {
        // The cast holds because itemView is the ImageView created in onCreateViewHolder; the item
        // is read as a local file path, not a URL.
        Glide.with(getContext()).load(new File(path)).centerCrop().into((ImageView) holder.itemView);
    }
}
