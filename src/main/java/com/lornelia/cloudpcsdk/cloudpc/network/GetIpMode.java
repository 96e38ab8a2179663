/*
 * Requests the device's IP address from the main API and delivers the outcome through a single
 * callback. The request map holds type=getIp, plus the stored phone number as uname for member
 * users, and an auth value signed over those entries. Auth is added last, so the signature covers
 * only the other keys. The result arrives asynchronously: success needs a successful HTTP call, a
 * body whose success flag is set, and non-empty data. Otherwise a localized error string is passed
 * in place of the IP.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.network.api.ApiResponse;
import com.lornelia.cloudpcsdk.cloudpc.utils.ParamSigner;
import com.lornelia.cloudpcsdk.cloudpc.utils.AppKeyEncoder;
import com.lornelia.cloudpcsdk.cloudpc.utils.SpUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserStateUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetIpMode {
    public static void getIp(Context context, final CallBack callBack) {
        // With no callback the result could not be delivered, so no request is sent.
        if (callBack == null) return;
        Map<String, String> params = new HashMap<>();
        if ("member".equals(UserStateUtils.getUserType())) {
            String userPhone = (String) SpUtils.get(context, "UserPhoneNum", "");
            params.put("uname", userPhone);//手机号
        }
        params.put("type", "getIp");
        params.put("auth", AppKeyEncoder.encode(ParamSigner.sign(params)));
        // Reuses the lazily cached Api proxy from RetrofitUtil.
        Call<ApiResponse<String>> call = RetrofitUtil.createApi().getIp(params);
        call.enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                if(response.isSuccessful() && response.body() != null){
                    String ipStr = response.body().getData();
                    if(response.body().isSuccess() && !TextUtils.isEmpty(ipStr)){
                        callBack.onResult(true, ipStr);
                    }else{
                        // A successful HTTP response whose success flag is false, or whose data is
                        // empty, is reported as a server error.
                        callBack.onResult(false, getString(context,R.string.dl_server_err));
                    }
                }else{
                    callBack.onResult(false, getString(context, R.string.dl_server_err));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                // Any transport failure, not only a timeout, is reported with the timeout message.
                callBack.onResult(false, getString(context,R.string.dl_net_timeOut));
            }
        });
    }
    private static String getString(Context context, int resId){
        return context.getResources().getString(resId);
    }

    /**
     * ip holds the address when isSuccess is true and a user-facing error message otherwise.
     */
    public interface CallBack {
        void onResult(boolean isSuccess, String ip);
    }
}
