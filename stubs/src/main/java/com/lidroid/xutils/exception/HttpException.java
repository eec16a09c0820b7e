// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HttpException, given to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    /** HTTP 状态码出错 */
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** 网络、IO 出错（exceptionCode 为 0） */
    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
