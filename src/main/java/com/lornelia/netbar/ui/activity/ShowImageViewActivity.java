/*
 * Shows one image from a path passed in the intent and lets the user ask to delete it. initView
 * loads the image and builds a confirmation dialog, and the delete icon only shows that dialog.
 * Confirming calls the statically held DeteleCallBack with the intent's position and then closes
 * the screen. Because the callback is static and is set through setDeteleCallBack, it must be set
 * before a deletion is confirmed, and it outlives any single screen.
 */
package com.lornelia.netbar.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.lornelia.netbar.R;
import com.lornelia.netbar.base.activity.BaseActivity;

/**
 * 显示本地图片
 */

public class ShowImageViewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.show_select_imagView)
    ImageView mSelectImagView;
    @BindView(R.id.show_imageView_back)
    ImageView mBack;
    @BindView(R.id.delete_imagView)
    ImageView deleteImagView;


    /**
     * Static, so it is overwritten by each screen's initView.
     */
    private static String mPath = null;


    private AlertDialog.Builder dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imagview;
    }

    @Override
    protected void initView() {
        // Defaults to -1 when the intent carries no position. The value is passed unchanged to
        // onDelete.
        int position = getIntent().getIntExtra("position", -1);
        mPath = getIntent().getStringExtra("path");
        mBack.setOnClickListener(this);
        deleteImagView.setOnClickListener(this);
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("你确定要删除吗?");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDeteleCallBack.onDelete(position);
                finish();
            }
        });
        // A missing path is only logged, and the image view stays empty.
        if (mPath != null) {
            Glide.with(this).load(mPath).into(mSelectImagView);
        } else Logger.e("TAG", "图片地址为null");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_imageView_back:
                finish();
                break;
            case R.id.delete_imagView:
                if (dialog != null) {
                    dialog.show();
                }
                break;
        }
    }

    /**
     * 删除图片的回调
     */
    public interface DeteleCallBack {
        void onDelete(int position);
    }

    /**
     * Shared by every instance of this screen. The confirm button reads it at click time, not when
     * the dialog is built.
     */
    private static DeteleCallBack mDeteleCallBack;

    public static void setDeteleCallBack(DeteleCallBack deteleCallBack) {
        mDeteleCallBack = deteleCallBack;

    }
}
