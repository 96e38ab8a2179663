/*
 * Keeps the partner user's profile in memory and saves it as JSON under the SpUtils key
 * "SDK_PartnerUserData". getPartnerUserData reads and caches the stored JSON on first use, and
 * every getter reads through it. setPartnerUserData replaces both the stored copy and the cached
 * copy. When nothing is stored, a read starts the login flow and returns an empty placeholder.
 */
package com.lornelia.cloudpcsdk.cloudpc.api.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lornelia.cloudpcsdk.cloudpc.api.DLConfig;
import com.lornelia.cloudpcsdk.cloudpc.provider.DLUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DLPartnerUserInfoUtils {
    /**
     * Shared instance created lazily with double-checked locking; volatile makes a fully built
     * instance visible to other threads.
     */
    private   static volatile DLPartnerUserInfoUtils instance;
    /**
     * 用户账号
     */
    private String userName;

    /**
     * 用户登陆Token
     */
    private String userToken;
    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 会员vip状态（是否是会员用户）
     */
    private String userVIP;
    /**
     * 用户邮箱
     */
    private String userEmail;
    /**
     * 用户手机号
     */
    private String userPhoneNum;
    /**
     * 用户图片url
     */
    private String userImgUrl;

    private DLPartnerUserInfo dlPartnerUserInfo;
    /**
     * Holds the context of the first getInstance call; contexts passed to later getInstance calls
     * are ignored.
     */
    private Context mContext;
    public DLPartnerUserInfoUtils(Context context) {
        this.mContext=context;
    }
    /**
     * Only the first call creates the instance; after that the context argument has no effect.
     */
    public static DLPartnerUserInfoUtils getInstance(Context context){
        if (instance ==null){
            synchronized (DLPartnerUserInfoUtils.class){
                if (instance ==null){

                    instance = new DLPartnerUserInfoUtils(context);
                }
            }
        }
        return  instance;
    }

    public String getNickName() {
        return getPartnerUserData().getNickName();
    }

    public DLPartnerUserInfo getPartnerUserData() {
        DLPartnerUserInfo partnerUserInfo;
        // Once data has been loaded or set, it is returned from memory without reading storage
        // again.
        if (dlPartnerUserInfo==null){

            String json = (String) SpUtils.get(mContext, "SDK_PartnerUserData", "");
            // Missing and empty JSON are treated the same, since SpUtils is asked for an
            // empty-string default.
            if (!TextUtils.isEmpty(json)){
                Gson gson = new Gson();
                // An anonymous TypeToken subclass gives Gson the target type; the parsed object is
                // cached in dlPartnerUserInfo.
                dlPartnerUserInfo = gson.fromJson(json, new TypeToken<DLPartnerUserInfo>() {
                }.getType());
                if (DLConfig.getInstance().isDebugLog()) {
                    Log.i(DLConfig.Helper.getInstance().getTAG(), "dlPartnerUserInfo ==null");

                }
                partnerUserInfo=dlPartnerUserInfo;
            }else {
                Log.e("cz_tag","提示登录 PartnerUserInfo");
                // Starts the login flow, then returns a placeholder built with an empty string.
                // The placeholder is not cached, so each later read checks storage again and can
                // start login again.
                DLUtils.toLogin(mContext);
                partnerUserInfo=new DLPartnerUserInfo.Builder("").build();
            }
        }else {
            partnerUserInfo=dlPartnerUserInfo;
        }
        return partnerUserInfo;
    }

    public String  getUserEmail() {
        return getPartnerUserData().getUserEmail();
    }

    public String getUserImgUrl() {
        return getPartnerUserData().getUserImgUrl();
    }

    public String  getUserName() {
        return getPartnerUserData().getUserName();
    }

    public String  getUserPhoneNum() {
        return getPartnerUserData().getUserPhoneNum();
    }

    public String  getUserToken() {
        return getPartnerUserData().getUserToken();
    }

    public String getUserVIP() {
        return getPartnerUserData().getUserVIP();
    }

    public void setPartnerUserData(DLPartnerUserInfo dlPartnerUserInfo) {
        // The old entry is removed before the new JSON is written, so the stored copy and the
        // cached copy end up holding the same object.
        SpUtils.remove(mContext,"SDK_PartnerUserData");
        SpUtils.put(mContext,"SDK_PartnerUserData", new Gson().toJson(dlPartnerUserInfo));
        this.dlPartnerUserInfo=dlPartnerUserInfo;
        this.userName = dlPartnerUserInfo.getUserName();
        this.nickName = dlPartnerUserInfo.getNickName();
        this.userImgUrl = dlPartnerUserInfo.getUserImgUrl();
        this.userVIP = dlPartnerUserInfo.getUserVIP();
        this.userEmail = dlPartnerUserInfo.getUserEmail();
        this.userPhoneNum = dlPartnerUserInfo.getUserPhoneNum();
        this.userToken = dlPartnerUserInfo.getUserToken();
    }

}
