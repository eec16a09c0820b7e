// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): RequestParams (query string and multipart file parts).
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
        queryStringParams.addAll(nameValuePairs);
    }

    /** 文件作为 multipart/form-data 正文的一部分上传 */
    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
