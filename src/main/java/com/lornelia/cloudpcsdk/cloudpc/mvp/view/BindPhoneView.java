package com.lornelia.cloudpcsdk.cloudpc.mvp.view;

import com.lornelia.cloudpcsdk.cloudpc.contract.BindPhoneContract;

/**
 * The bind-phone screen's view: the same type as BindPhoneContract.BindPhoneView, which its
 * presenter is written against.
 */
public interface BindPhoneView extends BindPhoneContract.BindPhoneView {
}
