/*
 * Lets the user edit a profile. List rows come from the userinfo_list array, and a tap on a row
 * position goes to the presenter: 0 changes the avatar, 1 the nickname, 2 the phone and 3 the
 * password, while the exit button logs out. The avatar is picked with TakePhoto, so onCreate,
 * onSaveInstanceState, onActivityResult and the permission result are all forwarded to it, and
 * outcomes come back through takeSuccess and takeFail. Every onResume asks the presenter to
 * refresh, and the presenter delivers the user through setUserInfo. On destroy, a Mine_Refresh
 * event is posted if HomeActivity is still alive.
 */
package com.lornelia.netbar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindArray;
import butterknife.BindView;

import com.lornelia.netbar.R;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.activity.BaseActivity;
import com.lornelia.netbar.entities.MessageEvent;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.presenter.Adapter.UserInfoListAdapter;
import com.lornelia.netbar.presenter.UserInfoActivityP;
import com.lornelia.cloudpcsdk.sunmoonlib.util.ActivityManager;
import com.lornelia.cloudpcsdk.cloudpc.utils.ClickUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改用户信息
 */

public class UserInfoActivity extends BaseActivity<UserInfoActivityP> implements View.OnClickListener, AdapterView.OnItemClickListener, Contract.IUserInfoActivityPV, TakePhoto.TakeResultListener, InvokeListener 
{


    @BindView(R.id.userinfoAct_ListView)
    ListView mListView;
    @BindArray(R.array.userinfo_list)
    String[] mUserInfoList;
    @BindView(R.id.aboutusAct_exitBtn)
    Button aboutusActExitBtn;

    private UserInfoListAdapter mAdapter;

    /**
     * Created lazily by getTakePhoto. onCreate calls getTakePhoto, so later code can use this
     * field directly.
     */
    private TakePhoto mTakePhoto;
    /**
     * Held only while a permission check returns WAIT. onRequestPermissionsResult hands it back to
     * PermissionManager.
     */
    private InvokeParam invokeParam;
    /**
     * Null until the presenter calls setUserInfo. Until then, the phone and password rows ignore
     * taps.
     */
    private UserInfo userInfo;

    /**
     * getTakePhoto creates the TakePhoto instance and restores its saved state before
     * super.onCreate runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //获取TakePhoto实例
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the request result to a permission type. handlePermissionsResult then uses it
        // together with the stored invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from TakePhoto's result handling is reported as a failed pick.
        try {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }catch (Exception e) {takeFail(null, e.getMessage());}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state before the base class saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        mAdapter = new UserInfoListAdapter(this);
        // Arrays.asList gives a fixed-size list backed by the bound string array.
        mAdapter.setDatas(Arrays.asList(mUserInfoList));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        aboutusActExitBtn.setOnClickListener(this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto(){
        if (mTakePhoto==null){
            // The invocation handler wraps TakePhotoImpl so that permission-guarded calls go
            // through invoke on this activity first.
            mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return mTakePhoto;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from a screen opened from this
        // list.
        mPresenter.refreshData();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT stores the parameter, because the call must wait for the user's permission
        // answer.
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that comes too soon after the previous one is ignored, so a row does not start its
        // action twice.
        if (ClickUtils.isFastDoubleClick()){
            return;
        }
        switch (position) {
            case 0:
                // The field is passed directly; getTakePhoto in onCreate has already set it.
                mPresenter.changeHead(mTakePhoto);
                break;
            case 1:
                // The adapter supplies the current nickname to prefill the change.
                mPresenter.changeNickName(mAdapter.getNickname());
                break;
            case 2:
                if (userInfo!=null) {
                    mPresenter.modificationPhone(userInfo.getMobile());
                }
                break;
            case 3:
                if (userInfo!=null) {
                    mPresenter.modificationPassword(userInfo.getMobile());
                }
                break;
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        mAdapter.setUserInfo(userInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutusAct_exitBtn:
                // The same fast-double-click guard applies to logout.
                if(ClickUtils.isFastDoubleClick()) return;
                mPresenter.loginOut();
                break;
        }
    }

    /**
     * 图片选取成功
     */
    @Override
    public void takeSuccess(TResult result) {
        // The picked image result goes straight to the presenter for upload.
        mPresenter.upLoadImag(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // result and msg are ignored. This also covers the null result passed from
        // onActivityResult.
        showToast(getString(R.string.getPhoto_fail_hint));
    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onDestroy() {
        // HomeActivity is found by name through ActivityManager. The event is posted before
        // super.onDestroy.
        Activity activity = ActivityManager.getInstance().get("HomeActivity");
        if (activity!=null&&!activity.isFinishing()){
            EventBus.getDefault().post(new MessageEvent(MessageEvent.EventCode.Mine_Refresh,null));
        }
        super.onDestroy();
    }
}
