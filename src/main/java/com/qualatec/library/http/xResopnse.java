/*
 * Caller-side callback for HttpUtil: subclasses must supply onSuccess and onFailure, while onStart
 * and onLoading keep the RequestCallBack behaviour.
 */
package com.qualatec.library.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class xResopnse extends RequestCallBack<String>{

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
    public abstract void onSuccess(ResponseInfo<String> responseInfo);
	
	@Override
    public abstract void onFailure(HttpException error, String msg);
	
}
