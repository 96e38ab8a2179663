/*
 * Presenter for the about screen; it adds nothing beyond what BasePresenter already supplies.
 */
package com.lornelia.netbar.presenter;

import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;

public class AboutActivityP extends BasePresenter<Contract.IAboutActivityPV> implements Contract.IAboutActivityP{

}
