// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): there is no WeChat app, so a pay
// request is answered unpaid (sendReq returns false). Only a test's own call of setPaidForTest(true) makes them paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static boolean paid;
    private static PayReq lastPayReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                // Nothing reaches WeChat; other requests always give false.
                if (req instanceof PayReq) {
                    lastPayReq = (PayReq) req;
                    return paid;
                }
                return false;
            }
        };
    }

    /** 仅供测试：此后的支付请求回答为已支付（true）或未支付（false） */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    /** 最近一次发出的支付请求（未发出时为 null） */
    public static PayReq getLastPayReq() {
        return lastPayReq;
    }
}
