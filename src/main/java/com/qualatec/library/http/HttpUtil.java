/*
 * Builds and sends one HTTP request through the shared xUtils client. The constructor fixes the
 * URL, and setParam fills a key/value map. Then get, post or upload turn that map into
 * query-string pairs, log the full URL and dispatch the request asynchronously. In both callback
 * paths, a success body with code 407 broadcasts a logout intent before the caller's xResopnse
 * sees it. A failure shows a toast chosen by connectivity, then is forwarded.
 */
package com.qualatec.library.http;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.MApplication;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.common.UserDataUtil;
import com.qualatec.library.tools.ToolNetwork;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {
	private final String TAG = HttpUtil.class.getSimpleName();
	private HttpUtils http;
	private Map<String, String> params;
	/**
	 * Public and mutable; send and upload read it only when called, so text appended before then
	 * becomes part of the request URL.
	 */
	public StringBuilder url;
	private String mNoNetwork="网络不给力，请稍后再试";
	private String mNoResopnse = "服务器无响应，请稍后再试";
	
	public HttpUtil(String reqestUrl){
		http = xUtilsHttpClient.getInstence();
		params = new HashMap<String, String>();
		url = new StringBuilder();
		// serverUrl may replace the server prefix when a system property is set; otherwise the
		// given URL is kept as is.
		url.append(xUtilsHttpClient.serverUrl(reqestUrl));
	}
	
	/**
	 * post请求
	 * @param response
	 */
	public void post(xResopnse response){
		send(HttpRequest.HttpMethod.POST, response);
	}
	
	/**
	 * get请求
	 * @param response
	 */
	public void get(xResopnse response){
		send(HttpRequest.HttpMethod.GET, response);
	}
	
	/**
	 * 发送消息
	 */
	private void send(HttpRequest.HttpMethod httpMethod , final xResopnse response){
		// Parameters go on the query string for both GET and POST; no body parameters are added
		// here.
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter(getNameValuePairList());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Logged after the pair list is built, so a loginId added there appears in the logged
		// line.
		Log(url.toString());
		http.send(httpMethod, url.toString(), params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.d(TAG, "result = "+responseInfo.result);
				// Parsed only to read the code; parseObjectAll returns null for empty or malformed
				// text, so the null check lets such bodies still reach the caller below.
				BaseResponse br = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
				if(br != null && "407".equals(br.getCode())){//账号被顶，广播退出
					Intent intent = new Intent("com.qualatec.feiqubuke.loginout");
					MApplication.gainContext().sendBroadcast(intent);
				}
				response.onSuccess(responseInfo);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d(TAG, "error = "+error.getExceptionCode()+",msg = "+msg);
				// With no connectivity the user sees the fixed no-network message; otherwise the
				// raw exception code and message are shown.
				if(!ToolNetwork.getInstance().isConnected()){
					ToolToast.showShortToast(mNoNetwork);
				}else{
					ToolToast.showShortToast("error = "+error.getExceptionCode()+",msg = "+msg);
				}
				response.onFailure(error, msg);
			}
		});
	}
	
	/**
	 * 上传文件
	 * @param filePath 文件路径
	 * @param response 返回数据
	 */
	public void upload(String filePath,final xResopnse response){
		RequestParams params = new RequestParams();
		try {
			// The file goes in the request body under the name file, while the other parameters
			// still ride on the query string.
			params.addBodyParameter("file",new File(filePath));
			params.addQueryStringParameter(getNameValuePairList());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Log(url.toString());
		
		http.send(HttpRequest.HttpMethod.POST, url.toString(), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "error = "+error.getExceptionCode()+",msg = "+msg);
				if(!ToolNetwork.getInstance().isConnected()){
					ToolToast.showShortToast(mNoNetwork);
				}else{
					ToolToast.showShortToast("error = "+error.getExceptionCode()+",msg = "+msg);
				}
				response.onFailure(error, msg);
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d(TAG, "result = "+responseInfo.result);
                BaseResponse br = JsonUtil.parseObjectAll(responseInfo.result, BaseResponse.class);
				if(br != null && "407".equals(br.getCode())){//账号被顶，广播退出
					Intent intent = new Intent("com.qualatec.feiqubuke.loginout");
					MApplication.gainContext().sendBroadcast(intent);
				}
				response.onSuccess(responseInfo);
            }
            
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

                Log.d(TAG, "==============================");
                Log.d(TAG, "total = "+total);
                Log.d(TAG, "current = "+current);
                Log.d(TAG, "isUploading = "+isUploading);
                Log.d(TAG, "==============================");
				response.onLoading(total, current, isUploading);
            }
        });
	}
	
	/**
	 * 设置http参数
	 * @param key ：参数名
	 * @param value ：参数值
	 */
	public void setParam(String key,String value){
		params.put(key, value);
	}
	
	/**
	 * 设置http参数
	 * @param params ：参数表
	 */
	public void setParam(HashMap<String, String> params){
		// Replaces the whole map and keeps the caller's instance, so earlier keys are dropped and
		// later puts, including loginId on send, write into the caller's map.
		this.params = params;
	}
	
	/**
	 * 获取请求参数
	 * @throws UnsupportedEncodingException
	 */
	private List<NameValuePair> getNameValuePairList() throws UnsupportedEncodingException{
		// Puts loginId into the stored map whenever a user id is present, so it stays there for
		// later requests on this instance; repeat calls overwrite the same key.
		if(!TextUtils.isEmpty(UserDataUtil.getUser().getUserId())){
			setParam("loginId",UserDataUtil.getUser().getUserId());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for(Map.Entry<String, String> entry:this.params.entrySet()){
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}
	
	/**
	 * 日志输出
	 * @param url
	 */
	private void Log(String url){
		// Example: params {a=1, b=2} give url?a=1&b=2, in HashMap iteration order; the trailing &
		// is cut, and an empty map logs the bare URL.
		String pStr = "";
		for(String key : params.keySet()){
			pStr = pStr + key + "=" + params.get(key) + "&";
		}
		if(pStr.contains("&")){
			pStr = pStr.substring(0, pStr.length() - 1);
		}
		if(!TextUtils.isEmpty(pStr)){
			Log.d(TAG, url+"?"+pStr);
		}else{
			Log.d(TAG, ""+url);
		}
	}
	
}
