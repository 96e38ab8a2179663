package com.lornelia.cloudpcsdk.cloudpc.mvp.view;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.contract.CloudPcContract;

import java.util.List;

/**
 * The queue screen's view: a CloudPcContract.HintView, which its presenter is written against.
 */
public interface NewWaitView extends CloudPcContract.HintView {
    void showProducts(List<Products> products);
}
