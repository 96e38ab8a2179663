/*
 * Presenter for the home screen that requests banner ads, the service list and the video tutorial
 * list, and binds each list to a HomeRecyclerViewAdapter on the given RecyclerView. Loading the
 * services chains two calls: the server list is fetched, its non-empty test, normal and advanced
 * codes are collected, and the cloud PC SDK is asked for their status. Only after that are the
 * matching services marked with use status "1" and shown. The banner and service callbacks return
 * early when no view is attached. The adapters and the video list are kept in fields so that later
 * click handlers can read them.
 */
package com.lornelia.netbar.presenter.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.MultipleServiceStatus;
import com.lornelia.netbar.base.Contract;
import com.lornelia.netbar.base.presenter.BasePresenter;
import com.lornelia.netbar.entities.ServiceList;
import com.lornelia.netbar.entities.VideoTutorial;
import com.lornelia.netbar.module.AdManger;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.presenter.Adapter.HomeRecyclerViewAdapter;
import com.lornelia.netbar.ui.activity.ConnectServiceActivity;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.utils.ConvertUtils;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.NonceUtils;
import com.lornelia.netbar.utils.video.VideoPlayer;
import com.lornelia.netbar.widget.view.adapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentP extends BasePresenter<Contract.IHomeFragmentPV> implements Contract.IHomeFragmentP {

    /**
     * Rebuilt on each successful service response before the status query, so fillServiceInfo
     * configures the adapter from the latest response.
     */
    private HomeRecyclerViewAdapter serviceAdapter;
    private HomeRecyclerViewAdapter videoZoneAdapter;
    /**
     * Replaced on every video response. The click handler reads this field, so clicks always index
     * the most recently loaded list.
     */
    private List<VideoTutorial> videotutorials;

    @Override
    public void getBannerInfo() {
        if (!isViewAttached()) {
            return;
        }
        // Both the context and the publish subject come from the view, which is why the request is
        // skipped when no view is attached.
        AdManger.getInstance().getAdInfo(getView().getContext(),getView().getPublishSubject(),"2","1");
    }

    @Override
    public void initcontainer(RecyclerView serviceZoneItem, RecyclerView videoZoneItem) {
        // The two requests start independently, so either list may be filled first.
        getServiceInfo(serviceZoneItem);
        getVideoTutorialInfo(videoZoneItem);
    }

    public void getServiceInfo(final RecyclerView serviceZoneItem){
        HashMap<String, String> post = new HashMap<>();
        // The nonce must be put into the map before auth is computed, because getAuth receives the
        // map with its current entries and the MD5 of its result becomes the auth value.
        post.put("nonce", NonceUtils.randomString(40));
        post.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(post)));
        // Unlike the callbacks, this call reads the context and publish subject from getView
        // without an attach check, so the caller must ensure a view is attached.
        new DLHttpUtils.Builder(getView().getContext(),DLHttpUtils.mApiClass).build().servicesList(post, getView().getPublishSubject(), new DataCallback<BaseResponse<List<ServiceList>>>() {
            @Override
            public void onResponse(BaseResponse<List<ServiceList>> response) {
                if (!isViewAttached()) {
                    return;
                }
                final List<ServiceList> data = response.getData();
                    if (data==null||data.isEmpty()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> useCodes = new ArrayList<>();
                    for (ServiceList serviceList : data) {
                        // A null entry stops the whole callback, so the service zone is not filled
                        // at all for that response.
                        if (serviceList == null) {
                            return;
                        }

                        String test = serviceList.getDalong_code_test();
                        String normal = serviceList.getDalong_code_normal();
                        String advanced = serviceList.getDalong_code_advanced();
                        // Empty codes are skipped. An entry with test "" and normal and advanced
                        // codes "A" and "B" adds only "A" and "B".
                        if (!TextUtils.isEmpty(test)) {
                            useCodes.add(test);
                        }
                        if (!TextUtils.isEmpty(normal)) {
                            useCodes.add(normal);
                        }
                        if (!TextUtils.isEmpty(advanced)) {
                            useCodes.add(advanced);
                        }

                    }

                    serviceAdapter = new HomeRecyclerViewAdapter(getView().getContext(),serviceZoneItem,HomeRecyclerViewAdapter.SERVICE_ZONE);
                    // 查询各服务的使用状态后再填充列表
                    getUseStatu(useCodes, new UserStatuCalback() {
                        @Override
                        public void onResult(boolean result, List<MultipleServiceStatus.DataBean> statu){
                            // A failed status query still shows the services, by passing an empty
                            // status list so that nothing is marked. A successful query with a
                            // null list shows nothing.
                            if (result) {
                                if (statu != null) {
                                    fillServiceInfo(statu, data);
                                }
                            } else {
                                ArrayList<MultipleServiceStatus.DataBean> dataBeans = new ArrayList<>();
                                fillServiceInfo(dataBeans, data);
                            }
                        }
                    });
            }

            @Override
            public void onErrors(int errorCode, MyException e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showToast(e.getMessage());
            }
        });
    }

    /**
     * 首页服务专区数据填充
     *
     * @param beans
     * @param data
     */
    private void fillServiceInfo(List<MultipleServiceStatus.DataBean> beans, final List<ServiceList> data) {
        // For each status bean, every service that has any non-empty code equal to the bean's
        // product code gets use status "1". Services with no match keep the status they arrived
        // with. The continue statements only move on to the next service.
        for (int i = 0; i < beans.size(); i++) {
            MultipleServiceStatus.DataBean dataBean = beans.get(i);
            String productcode = dataBean.getProductcode();
            for (int j = 0; j < data.size(); j++) {
                ServiceList serviceList = data.get(j);
                String dalong_code_test = serviceList.getDalong_code_test();//测试
                String dalong_code_normal = serviceList.getDalong_code_normal();//普通
                String dalong_code_advanced = serviceList.getDalong_code_advanced();//高级
                if (!TextUtils.isEmpty(dalong_code_test) && productcode.equals(dalong_code_test)) {
                    serviceList.setUseStatu("1");
                    continue;
                } else if (!TextUtils.isEmpty(dalong_code_normal) && productcode.equals(dalong_code_normal)) {
                    serviceList.setUseStatu("1");
                    continue;
                } else if (!TextUtils.isEmpty(dalong_code_advanced) && productcode.equals(dalong_code_advanced)) {
                    serviceList.setUseStatu("1");
                    continue;
                }
            }
        }
        // The layout depends on the service count: 4 or fewer use
        // setUseLinearLayoutManager(false). With 5 or more the adapter switches to a 4-column
        // grid, so 5 services give one full row plus one item.
        if (data.size() <= 4) {
            serviceAdapter.setUseLinearLayoutManager(false);
        } else {
            serviceAdapter.setUseGridLayoutManager(true, 4);
        }
        serviceAdapter.setDatas(ConvertUtils.cast(data));
        serviceAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The click position indexes the same data list that was handed to the adapter.
                // ConnectServiceActivity receives the service id under the SID key, but only while
                // the view is still attached.
                ServiceList serviceList = data.get(position);
                if (serviceList != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(ConnectServiceActivity.SID, serviceList.getId());
                    if (isViewAttached()) {
                        getView().startActivity(ConnectServiceActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * When the view is detached this returns without calling callback, and the service zone is
     * never filled.
     */
    private void getUseStatu(ArrayList<String> useCodes, final UserStatuCalback callback) {
        if (!isViewAttached()) {
            return;
        }
        DLPcApi.getInstance().getMultipleServiceStatus(getView().getContext(), useCodes, new DLPcCallBack.MultipleServiceStatusCallBack() {
            @Override
            public void onResult(boolean result, List<MultipleServiceStatus.DataBean> data) {
                // A failed result passes null instead of whatever list the SDK supplied, which
                // getServiceInfo treats as having no status at all.
                if (result) {
                    callback.onResult(true, data);
                } else {
                    callback.onResult(false, null);
                }
            }
        });

    }

    public void getVideoTutorialInfo(final RecyclerView videoZoneItem){
        HashMap<String, String> post = new HashMap<>();
        post.put("nonce", NonceUtils.randomString(40));
        post.put("auth", EncryptUtil.MD5(AuthUtil.getAuth(post)));
        new DLHttpUtils.Builder(getView().getContext(),DLHttpUtils.mApiClass).build().videoTutorial(post, getView().getPublishSubject(), new DataCallback<BaseResponse<List<VideoTutorial>>>() {
            @Override
            public void onResponse(BaseResponse<List<VideoTutorial>> response) {
                // This callback has no attach check: it creates the adapter and reads the context
                // from getView on every response.
                videoZoneAdapter = new HomeRecyclerViewAdapter(getView().getContext(),videoZoneItem,HomeRecyclerViewAdapter.VIDEO_ZONE);
                videotutorials = response.getData();
                // Videos always use a 2-column grid, whatever the item count.
                videoZoneAdapter.setUseGridLayoutManager(true,2);
                videoZoneAdapter.setDatas(ConvertUtils.cast(videotutorials));
                videoZoneAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView view, View convertView, int position) {
                        if (videotutorials != null) {
                            VideoTutorial videoTutorial = videotutorials.get(position);
                            // Items without a click URL do nothing. Click type 1 opens the URL in
                            // the SDK's web page and type 4 plays it fullscreen, titled "视频" when
                            // the item has no title. Any other type is ignored.
                            if (!TextUtils.isEmpty(videoTutorial.getClick_url())) {
                                if (videoTutorial.getClick_type() == 1) {//外链
                                    DLPcApi.toUrlPage(getView().getContext(), videoTutorial.getTitle(), videoTutorial.getClick_url(), false);
                                } else if (videoTutorial.getClick_type() == 4) {//播放视频
                                    VideoPlayer.startFullscreen(getView().getContext(), VideoPlayer.class,
                                            videoTutorial.getClick_url(), TextUtils.isEmpty(videoTutorial.getTitle()) ? "视频" :videoTutorial.getTitle());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onErrors(int errorCode, MyException e) {
                getView().showToast(e.getMessage());
            }
        });
    }

    /**
     * Bridges the SDK status result into getServiceInfo. A true result carries the SDK's list,
     * which may be null, and a false result carries null.
     */
    interface UserStatuCalback{
        void onResult(boolean result,List<MultipleServiceStatus.DataBean> statu);
    }
}
