/*
 * Shows a small queue-waiting window with the user's VIP grade and queue number for a requested
 * product. Launch data arrives as intent extras. onCreate sizes the window, and initViews saves
 * the product name and service code through SpUtils, checks the web socket connection and asks the
 * presenter to start waiting on the service code. setWaitNum and shrinkWindow are public hooks
 * that update the queue number or collapse the window. A static reference lets other code reach
 * the live instance.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.mvp.view.NewWaitView;
import com.lornelia.cloudpcsdk.cloudpc.presenter.HintPresenter;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;

import java.util.List;

public class NewWaitActivity extends BActivity<NewWaitView, HintPresenter> implements View.OnClickListener, NewWaitView {

    private ImageView mImageView;
    private TextView mTextView_gra;
    private TextView mTextView_wait_num;
    private Button mButton_rechange;
    private View bottomPart;

    public static void start(
            Context context,
            String productName,
            String serviceCode,
            String userNumber
    ) {
        // An existing wait page is asked to finish first, so a fresh one replaces it with the new
        // extras.
        ActivityManager.getInstance().finishActivity("NewWaitActivity");
        Intent intent = new Intent(context, NewWaitActivity.class);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ServiceCode", serviceCode);
        intent.putExtra("UserNum", userNumber);
        context.startActivity(intent);
    }
    /**
     * Holds the most recently created instance. It is assigned in onCreate and cleared in onDestroy.
     */
    public static Activity currentActivity;
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.wait_finish);
        mTextView_gra = (TextView) findViewById(R.id.vip_grade);
        mTextView_wait_num = (TextView) findViewById(R.id.wait_num);
        mButton_rechange = (Button) findViewById(R.id.vip_rechange);
        bottomPart= findViewById(R.id.bottom_layout);

        mImageView.setOnClickListener(this);
        mButton_rechange.setOnClickListener(this);
        // A negative top margin of px140 pulls the bottom section up over the view above it; the
        // cast assumes the parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomPart.getLayoutParams();
        layoutParams.setMargins(0,-(int) getResources().getDimension(R.dimen.px140),0,0);
        bottomPart.setLayoutParams(layoutParams);


        FrameLayout decor = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        //子 view 不少于 2 个时，显示其中的 FrameLayout，其他的隐藏
        if (decor.getChildCount() >= 2) {
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof FrameLayout) {
                    decor.getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    decor.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
        //获取传过来的排队信息
        String productName = getIntent().getStringExtra("ProductName");
        String serviceCode = getIntent().getStringExtra("ServiceCode");
        String userNum = getIntent().getStringExtra("UserNum");

        SpUtils.put(this, "Wait_ProductName", productName);
        SpUtils.put(this, "Wait_ServiceCode", serviceCode);
        // An empty or missing number keeps the layout's default text.
        if (!TextUtils.isEmpty(userNum)) {
            mTextView_wait_num.setText(userNum);
        }
        mTextView_gra.setText("VIP" + UserStateUtils.getVipGrade());
        // The socket check runs before the presenter starts waiting.
        WebSocketUtil.checkIsConnect();
        presenter.startWait(serviceCode);
    }

    @Override
    public void showProducts(List<Products> products) {

    }

    public void setWaitNum(String waitnum) {
        mTextView_wait_num.setText(waitnum);
    }

    public void shrinkWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A 1 by 1 pixel window keeps the activity alive but makes it practically invisible.
        layoutParams.width =1;
        layoutParams.height  =1;
        getWindow().setAttributes(layoutParams);

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that no exit animation plays.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, because start can launch a new
        // instance whose onCreate overwrites it before this one is destroyed.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_new_wait);
        currentActivity = this;

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // The width becomes 75% of the display width, so 1080 px gives 810 px; the height is left
        // unchanged.
        layoutParams.width = (int) (display.getWidth()*0.75);
        getWindow().setAttributes(layoutParams);

        initViews();
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.wait_finish){
            finish();
        }else if (v.getId()==R.id.vip_rechange){
            // The recharge button does nothing unless a common callback is registered. If one is,
            // code 100 is sent and the page closes.
            if (DLConfig.Helper.getInstance().getCommonCallBack() != null) {
                DLConfig.Helper.getInstance().getCommonCallBack().onResult(100,"排队页面充值");
                finish();
            }
        }
    }
}
