/*
 * Sets app-wide state when the application starts: it turns on debug logging, builds the image
 * download URL prefixes, defines three image display option sets, and sets the default head image.
 * It then starts RongIM only in the main process or the push process, and starts location.
 * getCurProcessName finds the current process name by matching this process's pid in the list of
 * running app processes.
 */
package com.qualatec;

import android.app.ActivityManager;
import android.content.Context;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.util.LocationUtil;
import com.qualatec.library.base.BaseApplication;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;

public class MApplication extends BaseApplication {

	@Override
	protected void doBusiness() {
		ToolLog.DEBUG = true;
		// The server base comes from the system property if it is set, or the default otherwise;
		// the property is read again for each URL.
		ToolImage.smallImageUrl = System.getProperty("feiqubuke.server", "http://203.0.113.10") + "/api/sys/picture/downloadSmallPic/";
		ToolImage.bigImageUrl = System.getProperty("feiqubuke.server", "http://203.0.113.10") + "/api/sys/picture/downloadBigPic/";
		// 此为圆角矩形的显示，如需方形则去除displayer(new RoundedBitmapDisplayer(15))即可
		ToolImage.roundOptions = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.mipmap.zhanwei_bg)  
        .showImageForEmptyUri(R.mipmap.zhanwei_bg)  
        .showImageOnFail(R.mipmap.zhanwei_bg)  
        .cacheInMemory(true)  
        .cacheOnDisk(true)  
        .considerExifParams(true)  
        .displayer(new RoundedBitmapDisplayer(15))  
        .build();  
		
		// Same as roundOptions but without the rounded displayer, so images show square.
		ToolImage.commonOptions = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.mipmap.zhanwei_bg)  
        .showImageForEmptyUri(R.mipmap.zhanwei_bg)  
        .showImageOnFail(R.mipmap.zhanwei_bg)  
        .cacheInMemory(true)  
        .cacheOnDisk(true)  
        .considerExifParams(true)  
        .build();
		
		// Uses the head icon for loading, empty and failed images instead of the generic
		// placeholder.
		ToolImage.userheadroundOptions = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.mipmap.touxiang_icon)  
        .showImageForEmptyUri(R.mipmap.touxiang_icon)  
        .showImageOnFail(R.mipmap.touxiang_icon)  
        .cacheInMemory(true)  
        .cacheOnDisk(true)  
        .considerExifParams(true)  
        .build();
		
		ToolImage.headImage = R.mipmap.touxiang_icon;
		
		// If getCurProcessName returns null, neither check matches and RongIM is not started.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
				 "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			 RongIM.init(this);
		}
		
		new LocationUtil().startLocation(this, null);
	}
	
	/** 
     * 根据Pid得到进程名 
     */  
    public static String getCurProcessName(Context context) {  
        int pid = android.os.Process.myPid();  
        ActivityManager activityManager = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
  
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager  
                .getRunningAppProcesses()) {  
  
            if (appProcess.pid == pid) {  
                return appProcess.processName;  
            }  
        }  
        // Reached when no running process has this pid.
        return null;  
    }  
}
