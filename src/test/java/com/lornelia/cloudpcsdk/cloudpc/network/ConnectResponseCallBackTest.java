/*
 * Calls onResponse of ConnectResponseCallBack and ResponseCallback directly with Retrofit error
 * responses whose bodies carry a JSON failure, and checks what each passes to onFail. The call
 * argument is null.
 */
package com.lornelia.cloudpcsdk.cloudpc.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/** Requests' answers as the server sends them, handed to the caller's onSuccess or onFail. */
@RunWith(RobolectricTestRunner.class)
public class ConnectResponseCallBackTest {

    @Test
    public void failedStatusPassesTheServerMessageAndStatusOn() {
        final List<String> results = new ArrayList<>();
        ConnectResponseCallBack<ConnectBaseResponse<Object>> callback = new ConnectResponseCallBack<ConnectBaseResponse<Object>>() {
            @Override
            public void onFail(String errorMsg, int errorCode) {
                results.add(errorCode + ":" + errorMsg);
            }

            @Override
            public void onSuccess(ConnectBaseResponse<Object> response) {
                results.add("success");
            }
        };
        // An HTTP 404 whose body says status 102. The connect callback passes the HTTP code rather
        // than the body's status, and its message joins "NotFound" with the body's msg.
        callback.onResponse(null, Response.<ConnectBaseResponse<Object>>error(404, ResponseBody.create(MediaType.parse("application/json"),
                "{\"success\":false,\"status\":102,\"msg\":\"资源已失效\"}")));
        assertEquals("[404:NotFound资源已失效]", results.toString());
    }

    @Test
    public void otherRequestsFailedStatusPassesTheServerMessageAndStatusOn() {
        final List<String> results = new ArrayList<>();
        ResponseCallback<BaseResponse> callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFail(String errorMsg, int errorCode) {
                results.add(errorCode + ":" + errorMsg);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                results.add("success");
            }
        };
        // Here the HTTP code and the body status are both 500, and the message passed on is the
        // body's msg alone.
        callback.onResponse(null, Response.<BaseResponse>error(500, ResponseBody.create(MediaType.parse("application/json"),
                "{\"status\":500,\"msg\":\"服务器忙\"}")));
        assertEquals("[500:服务器忙]", results.toString());
    }
}
