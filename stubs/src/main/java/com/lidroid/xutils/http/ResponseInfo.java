// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): ResponseInfo, the answer given to onSuccess.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    /** send：按字符集解码的响应正文；download：写入的文件 */
    public T result;

    /**
     * Holds only result, unlike the xUtils ResponseInfo, which also carries the HTTP status and
     * headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
