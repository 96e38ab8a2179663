/*
 * Declares a presenter with no members; it adds nothing to BasePresenter.
 */
package com.lornelia.netbar.presenter;

import com.lornelia.netbar.base.presenter.BasePresenter;

public class ResetPwdActivityP extends BasePresenter {
}
