/*
 * Sends each server request as a form POST through one shared OkHttpClient. It adds the stored
 * city code as a form field, and the stored access token and app id as headers, each only when it
 * is set. The call runs asynchronously. Its reply, or a failure, becomes a RequestMsg posted
 * through a main-looper Handler, so the callback runs on the main thread once per request.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lormevio.data.RequestMsg;
import com.lormevio.utils.Utility;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Posts form requests to the server off the main thread and hands each reply to its callback on
 * the main thread.
 */
public class OkhttpUtils {

    /** The code of a request that failed before the server answered it. */
    public static final int CODE_FAILURE = -1;

    /**
     * A single client is shared by all calls so its connections and threads are reused.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * The handler is bound to the main looper so callbacks can update views.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The logged-in user's accessToken and appId go with every request as headers, the chosen
     * city's code as the form field ccitycode.
     */
    public static void postRequest(Context context, String url, FormEncodingBuilder builder, final CyHttpInterface callBack) {
        // A null builder means a request with no fields of its own; a builder that is passed in
        // gets ccitycode added to it.
        FormEncodingBuilder form = builder == null ? new FormEncodingBuilder() : builder;
        String cityCode = Utility.getSpData(context, "PARAMS_USER_CITYCODE");
        if (!TextUtils.isEmpty(cityCode)) {
            form.add("ccitycode", cityCode);
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        String accessToken = Utility.getSpData(context, "accessToken");
        String appId = Utility.getSpData(context, "appId");
        if (!TextUtils.isEmpty(accessToken)) {
            request.header("accessToken", accessToken);
        }
        if (!TextUtils.isEmpty(appId)) {
            request.header("appId", appId);
        }
        sClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callBack, new RequestMsg(CODE_FAILURE, "", null, null));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                RequestMsg msg;
                try {
                    // Non-2xx statuses take the same failure path as unreadable JSON.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    JSONObject json = new JSONObject(response.body().string());
                    // The whole JSON reply is kept as the result, and the Date header is passed
                    // along; a reply without a code counts as a failure.
                    msg = new RequestMsg(json.optInt("code", CODE_FAILURE), json.optString("desc"), json, response.header("Date"));
                } catch (JSONException | IOException e) {
                    // Failures carry an empty desc and no result, so callers check the code before
                    // reading getResult.
                    msg = new RequestMsg(CODE_FAILURE, "", null, null);
                } finally {
                    // The body is closed whether or not parsing succeeded.
                    response.body().close();
                }
                deliver(callBack, msg);
            }
        });
    }

    private static void deliver(final CyHttpInterface callBack, final RequestMsg msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.postResult(msg);
            }
        });
    }
}
