/*
 * Logs a user in against the account service; on success it stores the account in shared
 * preferences, marks the user as a member, opens the web socket and fires two follow-up requests:
 * one syncs the speed-mode setting and one records a login event. Each request map is signed by
 * adding an "auth" entry computed from the entries put before it. Results reach the caller only
 * through LoginCallback, from Retrofit's callback, with code 1 for failure, 2 for success and 3
 * for a server message marked for a dialog.
 */
package com.lornelia.cloudpcsdk.cloudpc.module.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.bean.LoginBean;
import com.lornelia.cloudpcsdk.cloudpc.bean.PartnerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.SimpleResult;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserSettingData;
import com.lornelia.cloudpcsdk.cloudpc.network.RetrofitUtil;
import com.lornelia.cloudpcsdk.cloudpc.network.api.ApiResponse;
import com.lornelia.cloudpcsdk.cloudpc.utils.AdCacheUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.DeviceUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.sdkhelp.SdkHelper;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHelper {
    /**
     * Receives the login outcome: 1 is a failure with a message, 2 is success with an empty
     * message, and 3 is a failure whose message the server flagged with show "box".
     */
    public interface LoginCallback{
        void onResult(int  code, String msg);
    }

    public static Map<String, String> buildLoginParams(Context context, String userName, String userPsw) {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userName);
        map.put("upasswd", userPsw);
        map.put("mark", "1");
        map.put("mac", DeviceUtil.getMac(context));
        map.put("platform", "0");
        map.put("trunk", "sdk");

        map.put("channel_code", SdkHelper.getChannelCode(context) + "");
        map.put("token", SdkHelper.getToken(context));
        // Must stay the last put, since ParamSigner.sign only sees the entries already in the map;
        // a field added after this line would go out unsigned.
        map.put("auth", AppKeyEncoder.encode(ParamSigner.sign(map)));
        return map;
    }

    /**
     * With a null callback the method returns without doing anything, not even a request. A null
     * context or an empty name or password is reported at once as code 1, with no network call.
     */
    public static void login(Context context, String userName, String userPsw, LoginCallback callback) {
        if (callback != null) {
            if (context == null) {
                callback.onResult(1, "context = null");
                return;
            }
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPsw)) {
                callback.onResult(1, "userName or userPsw = null");
            } else {
                RetrofitUtil.createApi().login(buildLoginParams(context, userName, userPsw)).enqueue(new Callback<ApiResponse<LoginBean>>() {


                    @Override
                    public void onResponse(Call<ApiResponse<LoginBean>> call, Response<ApiResponse<LoginBean>> response) {
                        // An HTTP error status and an empty body both map to the generic server
                        // error string.
                        if (response.isSuccessful() && response.body() != null) {
                            ApiResponse<LoginBean> loginResponse = response.body();
                            if (loginResponse.isSuccess()) {
                                LoginBean loginBean = loginResponse.getData();
                                // A success flag alone is not enough: the data must carry a
                                // non-empty token and uname, otherwise it is reported as a server
                                // error.
                                if (loginBean != null && !TextUtils.isEmpty(loginBean.getToken()) &&
                                        !TextUtils.isEmpty(loginBean.getUname())) {
                                    String oldPhone = (String) SpUtils.get(context, "UserPhoneNum", "");
                                    String oldInputName = (String) SpUtils.get(context, "UserInputName", "");
                                    // Clears the ad cache only when an earlier login is on record
                                    // (both stored values non-empty) and the entered name matches
                                    // neither. Example: with stored UserPhoneNum "p1" and
                                    // UserInputName "n1", entering "n1" or "p1" keeps the cache,
                                    // while "n2" clears it.
                                    if (!TextUtils.isEmpty(oldPhone) && !TextUtils.isEmpty(oldInputName) && (!oldPhone.equals(userName) && !oldInputName.equals(userName))) {
                                        // another account logged in: clear the cache
                                        AdCacheUtil.clear();
                                    }
                                    // UserInputName keeps what the user typed, while UserPhoneNum
                                    // keeps the uname the server returned; H5ToNative.charge later
                                    // reads UserPhoneNum and UserPsw to build its order request.
                                    SpUtils.put(context, "UserInputName", userName);
                                    SpUtils.put(context, "UserPhoneNum", loginBean.getUname());
                                    SpUtils.put(context, "UserToken", loginBean.getToken());
                                    SpUtils.put(context, "UserPsw", userPsw);
                                    UserStateUtils.setUserType("member");
                                    UserStateUtils.setPushTag(loginBean.getPush_tag());
                                    WebSocketUtil.startConnect(context.getApplicationContext());
                                    // Success is reported before the speed-mode sync and login log
                                    // are sent, so the caller never waits on them and is not told
                                    // if they fail.
                                    callback.onResult(2, "");
                                    syncSpeedMode(loginBean.getUname());
                                    reportLoginLog(context, loginBean.getUname());
                                } else {
                                    callback.onResult(1, getString(context, R.string.dl_server_err));
                                }
                            } else {
                                // A failed result whose show field is "box" gets code 3 instead of
                                // 1; the server's message is passed on either way.
                                if ("box".equals(loginResponse.getShow())) {
                                    callback.onResult(3, loginResponse.getMsg());
                                } else {
                                    callback.onResult(1, loginResponse.getMsg());
                                }
                            }
                        } else {
                            callback.onResult(1, getString(context, R.string.dl_server_err));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LoginBean>> call, Throwable t) {
                        // Any transport failure, not only a timeout, is reported with the time-out
                        // string.
                        callback.onResult(1, getString(context, R.string.dl_net_timeOut));
                    }
                });
            }
        }
    }


    /**
     * 判断是否连接到wifi
     */
    public static boolean isWifiAvailable(Context context) {
        // Returns false for a null context and when the Wi-Fi network info is missing or not
        // connected.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiState != null && wifiState.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Needs a non-null context; the login callbacks only reach it after login has already rejected
     * a null one.
     */
    private static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Records the login on the log service only when partner data is available, ignoring the
     * response and any failure. nstatus is "1" on Wi-Fi and "2" otherwise.
     */
    private static void reportLoginLog(Context context, String userName) {
        if (context != null) {
            PartnerData data = SdkHelper.getPartnerData(context);
            if (data != null) {
                Map<String, String> map = new HashMap<>(7);
                map.put("uname", userName);
                map.put("partner", data.getPartnerId() + "");
                map.put("channelcode", data.getChannelId() + "");
                map.put("nstatus", isWifiAvailable(context) ? "1" : "2");
                map.put("device", CommonUtils.getDeviceModelName());
                map.put("version", AppInfo.getVersionCode() + "");
                map.put("type", "2");
                map.put("auth", AppKeyEncoder.encode(ParamSigner.sign(map)));
                RetrofitUtil.createLogApi().logLoginLog(map).enqueue(new Callback<SimpleResult>() {
                    @Override
                    public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

                    }

                    @Override
                    public void onFailure(Call<SimpleResult> call, Throwable t) {

                    }
                });
            }

        }
    }

    /**
     * Maps the account's speed mode to the auto-select-IDC flag: speed_mode 1 turns auto-select
     * off and any other value turns it on. A failed call, a failed result or missing data leaves
     * the flag as it was.
     */
    private static void syncSpeedMode(String userName) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uname", userName);
        map.put("auth", AppKeyEncoder.encode(ParamSigner.sign(map)));
        RetrofitUtil.createApi().getAutoSelectIdcMode(map).enqueue(new Callback<ApiResponse<UserSettingData>>(){
            @Override
            public void onResponse(Call<ApiResponse<UserSettingData>> call, Response<ApiResponse<UserSettingData>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    if (response.body().getData() != null) {
                        if (response.body().getData().getSpeed_mode() == 1) {
                            UserStateUtils.setAutoSelectIdc(false);
                        } else {
                            UserStateUtils.setAutoSelectIdc(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserSettingData>> call, Throwable t) {

            }
        });
    }


}
