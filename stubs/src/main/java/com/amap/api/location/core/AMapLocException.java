// Stand-in for AMap location SDK 1.x com.amap.api.location.core.AMapLocException (the SDK is not served here): 0 = no error.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
