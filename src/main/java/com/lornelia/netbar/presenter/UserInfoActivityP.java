/*
 * Handles the user profile screen: loading the account, logging out, and changing the avatar,
 * nickname, phone number and password. One HintDialog, created in onCreate, is reused for both the
 * logout confirmation and the bind-phone prompt, so each use resets its button text, content and
 * listener before showing it. The avatar flow configures the activity's TakePhoto to pick and crop
 * a gallery image, and upLoadImag takes a TResult, checks its image file and uploads it. Several
 * methods cast the view to UserInfoActivity or its context to Activity, so the view must be that
 * activity.
 */
package com.lornelia.netbar.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lornelia.netbar.R;
import com.lornelia.netbar.app.App;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.UpLoad;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.module.AccountManger;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.RetrofitUtils;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.ui.activity.ChangeNickName;
import com.lornelia.netbar.ui.activity.ForgetPswActivity;
import com.lornelia.netbar.ui.activity.UserInfoActivity;
import com.lornelia.netbar.ui.activity.VerificationPhoneActivity;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

public class UserInfoActivityP extends BasePresenter<Contract.IUserInfoActivityPV> implements Contract.IUserInfoActivityP {
    /**
     * Shared dialog that stays null until onCreate runs, so loginOut and modificationPassword rely
     * on onCreate having been called first.
     */
    private HintDialog mHintDialog;

    @Override
    protected void onCreate() {
        super.onCreate();
        mHintDialog = new HintDialog(getView().getContext());
    }

    @Override
    public void getUserInfo() {//获取用户信息
        AccountManger.getManger().getAccountInfo(getView().getContext(), getView().getPublishSubject(), new AccountManger.CallBack.UserInfoCallBack() {
            @Override
            public void onResult(boolean isOk, UserInfo userInfo) {
                // A failed or empty fetch is ignored: the view keeps what it already shows and no
                // error is reported.
                if (isOk) {
                    if (userInfo != null) {
                        if (isViewAttached()) {
                            getView().setUserInfo(userInfo);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loginOut() {//退出登录
        mHintDialog.setButtonText(getString(R.string.click_wrong), getString(R.string.exit_login));
        mHintDialog.setContent(getString(R.string.exit_hint));
        mHintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onClick(int which) {
                // Only which == 2 triggers the logout request; any other value does nothing here.
                if (which == 2) {
                    AccountManger.getManger().loginOut(getView().getContext(), getView().getPublishSubject());
                }
            }
        });
        mHintDialog.show();

    }

    @Override
    public void changeHead(TakePhoto takePhoto) {//更换头像
        // The same file name is used every time, so each avatar pick targets one fixed path under
        // the image directory.
        String avatarPic = App.getImgDir() + "userimg.jpg";
        File avatarFile = new File(avatarPic);
        if (!avatarFile.getParentFile().exists()) {//文件夹不存在，就创建文件夹
            avatarFile.getParentFile().mkdirs();
        }
        Uri avatarUri = Uri.fromFile(avatarFile);

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder().setCorrectImage(true).setWithOwnGallery(true);
        // Compression caps the image at 100 * 1024 = 102400 bytes and a max pixel value of 500,
        // and enableReserveRaw keeps the raw file.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(500)
                .enableReserveRaw(true)
                .create();
        // The passed-in TakePhoto is replaced by the activity's own instance, which requires the
        // view to be a UserInfoActivity.
        takePhoto = ((UserInfoActivity) getView()).getTakePhoto();
        TakePhotoOptions options = new TakePhotoOptions.Builder().setWithOwnGallery(false).create();
        takePhoto.setTakePhotoOptions(options);

        takePhoto.onEnableCompress(compressConfig, true);
        // This call comes after the one above, so the builder's options (corrected image, own
        // gallery) are the ones set last.
        takePhoto.setTakePhotoOptions(builder.create());

        // getCropOptions asks for an 800 by 800 crop written to avatarUri.
        takePhoto.onPickFromGalleryWithCrop(avatarUri, getCropOptions());
    }

    @Override
    public void changeNickName(String oldNickName) {//更换昵称
        // A null or empty current nickname returns without opening the edit screen.
        if ((oldNickName == null || "".equals(oldNickName))) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(ChangeNickName.NickName_Key, oldNickName);
        ((UserInfoActivity) getView()).startActivity(ChangeNickName.class, bundle);

    }

    @Override
    public void modificationPhone(String phoneNumber) {//更换手机号
        Bundle bundle = new Bundle();
        // Unlike the password path, the number is passed on unchecked, so null or a number of any
        // length reaches VerificationPhoneActivity.
        bundle.putString(VerificationPhoneActivity.PHONENUM_KEY, phoneNumber);
        getView().startActivity(VerificationPhoneActivity.class, bundle);
    }

    @Override
    public void modificationPassword(String phoneNumber) {//更改密码
        // Only the length is checked, so any 11-character string counts as a bound phone; null or
        // any other length shows a prompt to bind one.
        if (phoneNumber == null || phoneNumber.length() != 11) {
            mHintDialog.setButtonText(getString(R.string.cancel), getString(R.string.ok));
            mHintDialog.setContent(getString(R.string.find_my_psw));
            mHintDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onClick(int which) {
                    if (which == 2) {
                        //如果没有绑定手机，直接跳转到绑定手机号的界面
                        getView().getContext().startActivity(new Intent(getView().getContext(), VerificationPhoneActivity.class));
                    }
                }
            });
            mHintDialog.show();
            return;
        }
        // The view's context must be an Activity for this cast to hold.
        ForgetPswActivity.startActivity((Activity) getView().getContext(), getString(R.string.fixPsw), phoneNumber);
    }

    @Override
    public void upLoadImag(TResult result) {
        TImage tImage = result.getImage();
        // The original path is used, not a compressed one; a missing image or an empty path both
        // end in the same toast.
        String imgPath = tImage == null ? null : tImage.getOriginalPath();
        if (tImage == null || TextUtils.isEmpty(imgPath)) {
            getView().showToast(getString(R.string.choose_img_err));
            return;
        }
        File file = new File(imgPath);
        // A path that no longer points to a file is rejected like a missing one, with an extra log
        // line.
        if (!file.exists()) {
            getView().showToast(getString(R.string.choose_img_err));
            Log.e("TAG", "File Not exist");
            return;
        }
        new DLHttpUtils.Builder(getView().getContext(), DLHttpUtils.mApiClass).
                build().upLoadAvatar(RetrofitUtils.uploadUserImg(file), getView().getPublishSubject(), new DataCallback<BaseResponse<UpLoad>>() {
            @Override
            public void onResponse(BaseResponse<UpLoad> response) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast(response.getMessage());
                // On success the server message is shown, and the screen closes only when the view
                // is an Activity.
                if (getView() instanceof Activity)
                    ((Activity) getView()).finish();
            }

            @Override
            public void onErrors(int errCode, MyException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast(e.getMessage());
            }
        });
    }

    @Override
    public void refreshData() {
        // Refreshing repeats getUserInfo, with the same silent handling of failures.
        getUserInfo();
    }

    private CropOptions getCropOptions() {
        return new CropOptions.Builder().setWithOwnCrop(true).setOutputX(800).setOutputY(800).create();
    }

}
