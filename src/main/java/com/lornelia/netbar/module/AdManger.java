/*
 * Fetches ads for one placement from the server and routes the result by placement and ad type.
 * The request map is signed with an MD5 of an auth string computed from the parameters already in
 * it. For placement "1" the first ad's image is downloaded at screen size and that ad is cached as
 * JSON under "Splash_Ad_Key". For placement "2", type "3" hands the list to HomeActivity as a
 * dialog banner, and type "1" posts it as a sticky event. A request error shows the exception
 * message as a toast.
 */
package com.lornelia.netbar.module;

import android.app.Activity;
import android.content.Context;

import io.reactivex.subjects.PublishSubject;

import com.orhanobut.logger.Logger;
import com.lornelia.netbar.entities.Ad;
import com.lornelia.netbar.entities.MessageEvent;
import com.lornelia.netbar.network.BaseResponse;
import com.lornelia.netbar.network.DLHttpUtils;
import com.lornelia.netbar.network.DataCallback;
import com.lornelia.netbar.network.exception.MyException;
import com.lornelia.netbar.network.lifeCycle.ActivityLifeCycleEvent;
import com.lornelia.netbar.ui.activity.HomeActivity;
import com.lornelia.netbar.utils.AuthUtil;
import com.lornelia.netbar.widget.dialog.single.BaseDialog;
import com.lornelia.netbar.utils.EncryptUtil;
import com.lornelia.netbar.utils.GlideUtils;
import com.lornelia.netbar.utils.GsonUtil;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.netbar.utils.cache.ACache;
import com.lornelia.netbar.utils.cache.UserInfoCache;

import java.util.HashMap;
import java.util.List;

/**
 * 广告
 */
public class AdManger {

    private static AdManger adManger;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static AdManger getInstance() {
        if (adManger == null) {
            synchronized (AdManger.class) {
                if (adManger == null) {
                    adManger = new AdManger();
                }
            }
        }
        return adManger;
    }

    private AdManger() {}

    /**
     * @param position  广告位置  1开屏 2首页
     * @param ad_type  广告类型  1首页广告 3弹框广告
     */
    public void getAdInfo(final Context mContext, PublishSubject<ActivityLifeCycleEvent> lifecycle, final String position,final String ad_type){
        final HashMap<String,String> map = new HashMap<>();
        map.put("position",position);
        map.put("ad_type",ad_type);
        // Members get visual group "1" and every other user type gets "2".
        map.put("visual_group", UserInfoCache.getUserType(mContext).equals(UserInfoCache.Member)?"1":"2");
        // The auth entry must be added after all other parameters, because its hash is computed
        // from the map's contents at this moment.
        map.put("auth",EncryptUtil.MD5(AuthUtil.getAuth(map)));
        new DLHttpUtils.Builder(mContext, DLHttpUtils.mApiClass).build().ad(map, lifecycle, new DataCallback<BaseResponse<List<Ad>>>() {
            @Override
            public void onResponse(BaseResponse<List<Ad>> response) {
                List<Ad> data = response.getData();

                // A null or empty list changes nothing: no image download, no cache write, no
                // dialog and no event.
                if (data == null || data.isEmpty())return;

                // The splash case casts the context to Activity to measure the screen, so callers
                // must pass an Activity here.
                if (position.equals("1")){
                    GlideUtils.downloadImg(mContext.getApplicationContext(),data.get(0).getAd_image(),
                            BaseDialog.getScreenWidth((Activity)mContext),BaseDialog.getScreenHeight((Activity)mContext));
                    // Only the first ad is cached, even when the server returns several.
                    String string = GsonUtil.ToJsonString(data.get(0));
                    ACache.getInstance().put("Splash_Ad_Key",string);
                }else if (position.equals("2")){
                    // The dialog case casts the context to HomeActivity, so it may only be
                    // requested from that screen.
                    if (ad_type.equals("3")) {
                        ((HomeActivity) mContext).showDialogBanner(data);
                    }else if (ad_type.equals("1")){
                        Logger.e("AdManger发送事件 "+ MessageEvent.EventCode.AdCode_HomeFragment);
                        // Posted sticky, so a home fragment that registers after the response
                        // still receives the latest list.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.EventCode.AdCode_HomeFragment,data));
                    }
                }
            }

            @Override
            public void onErrors(int code, MyException exception) {
                ToastUtil.getInstance().show(exception.getMessage());
            }
        });

    }

}
