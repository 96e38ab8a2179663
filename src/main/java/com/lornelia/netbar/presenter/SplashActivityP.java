/*
 * Asks AdManger for the splash-screen ad, passing the view's context, its publish subject and the
 * two fixed arguments "1" and "1".
 */
package com.lornelia.netbar.presenter;

import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.module.AdManger;

public class SplashActivityP extends BasePresenter<Contract.ISplashActivityPV> implements Contract.ISplashActivityP {
    @Override
    public void getSplashInfo() {//获取启动页的广告信息
        AdManger.getInstance().getAdInfo(getView().getContext(), getView().getPublishSubject(), "1", "1");
    }


}
