/*
 * Loads the data for the "mine" screen in two steps. AccountManger first supplies the account's
 * UserInfo, and on success the cloud PC SDK's user detail sets balance from yundou and integral
 * from the user grade before the view's loadData receives it. If the SDK call fails, the UserInfo
 * is still delivered without those two values. If the account call fails, nothing is delivered.
 * refresh simply runs the whole load again.
 */
package com.lornelia.netbar.presenter.fragment;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.UserInfo;
import com.lornelia.netbar.module.AccountManger;

public class MineFragmentP extends BasePresenter<Contract.IMineFragmentPV> implements Contract.IMineFragmentP {

    @Override
    public void getUserInfo(final Context context) {
        final AccountManger accountManger = AccountManger.getManger();
        // The view must be attached here, since the publish subject and, in the nested call, the
        // context are read from getView without a check.
        accountManger.getAccountInfo(context,getView().getPublishSubject(), new AccountManger.CallBack.UserInfoCallBack() {
            @Override
            public void onResult(boolean result, final UserInfo userInfo) {
                if (result) {
                    // setShowLoading(false) is applied to the shared SDK instance before this
                    // request is made.
                    DLPcApi.getInstance().setShowLoading(false).getUserInfo(getView().getContext(), new DLPcCallBack.PartnerUserInfoCallBack() {
                        @Override
                        public void onResult(boolean result, String userName, UserDetail info) {
                            // Once the view is detached, a late SDK result is dropped entirely,
                            // including the UserInfo from the account step.
                            if (isViewAttached()) {
                                if (result) {
                                    String userGrade = info.getUserGrade();
                                    String yundou = info.getYundou();
                                    userInfo.setBalance(yundou);
                                    userInfo.setIntegral(userGrade);
                                } else {
                                    Logger.e("SDK用户信息获取失败！！！");
                                }
                                if (getView()!=null) {
                                    getView().loadData(userInfo);
                                }
                            }
                        }
                    });



                }
            }
        });


    }

    @Override
    public void refresh(Context context) {
        getUserInfo(context);
    }


}
