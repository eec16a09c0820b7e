// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): the WeChat API.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Holds only two of the SDK's methods.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** 返回请求是否被处理；支付请求的回答见 WXAPIFactory */
    boolean sendReq(BaseReq req);
}
