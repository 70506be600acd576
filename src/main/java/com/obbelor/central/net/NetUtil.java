/*
 * Sends a JSON request to the app server and hands the reply to a caller object by calling one of
 * its methods by name. sendPost_PutToServer chooses GET or POST. The success and failure paths
 * both go through handleReslut, which looks up callbackName() on the caller and invokes it with
 * the body, a success flag and the api string. Subclasses override callbackName so that one caller
 * can receive several requests in different methods.
 */
package com.obbelor.central.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.obbelor.central.utils.Constants;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 旧版Http请求工具：url已带好签名参数，结果回调调用方的onCompleted(String, boolean, String)。
 * NetUtil_a、NetUtil_b……只换回调方法名，一个页面可同时发几个请求。
 */
public class NetUtil
{
    private HttpUtils httpUtils;

    public NetUtil()
    {
        // 10000 is passed as the client timeout, and cached GET replies expire after one second.
        httpUtils = new HttpUtils(10000);
        httpUtils.configCurrentHttpCacheExpiry(1000L);
    }

    /**
     * 有请求体时POST，没有时GET
     *
     * @param he  请求体（JSON），可为null
     * @param url Constants.SERVER_UL之后的地址
     * @param api 接口名，原样交回回调
     * @param obj 回调对象
     */
    public void sendPost_PutToServer(HttpEntity he, String url, final String api, final Object obj)
    {
        RequestParams params = new RequestParams();
        params.setHeader(new BasicHeader("Content-Type", "application/json"));
        params.setBodyEntity(he);

        httpUtils.send(he == null ? HttpMethod.GET : HttpMethod.POST, Constants.SERVER_UL + url, params,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        // An HTTP 204 carries no body, so {"code":0} is passed instead, which
                        // callers such as PhoneRegisterFragemnt.parse read as success.
                        handleReslut(responseInfo.statusCode == 204 ? "{\"code\":0}" : responseInfo.result, true, api, obj);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        LocalCache.getInstance().setQuestErrMsg(msg);
                        // The error message is stored in LocalCache before the callback runs; the
                        // body passed on is the error entity as text, which is the string "null"
                        // when there is none.
                        handleReslut(String.valueOf(error.getEntity()), false, api, obj);
                    }
                });
    }

    /**
     * 回调方法名
     */
    protected String callbackName()
    {
        return "onCompleted";
    }

    private void handleReslut(String result, boolean isSuccess, String api, Object obj)
    {
        try
        {
            // getMethod finds only public methods with exactly (String, boolean, String); a
            // missing method, or an exception thrown inside the callback, is rethrown as a
            // RuntimeException.
            obj.getClass().getMethod(callbackName(), String.class, boolean.class, String.class)
                    .invoke(obj, result, isSuccess, api);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
