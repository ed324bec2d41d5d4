/*
 * Reports this process's total proportional set size in megabytes, read through the activity
 * manager of Unity's current activity; any exception returns 0.
 */
package com.calnetia.common.unity.DevStatistics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

final public class MemorySizeProvider {

    private MemorySizeProvider() { }

    public static double getApplicationMemory(){
        double mb = 0;
        try {
            ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (memoryInfos.length > 0) {
                // getTotalPss is in kilobytes, so 51200 becomes 50.0.
                mb = memoryInfos[0].getTotalPss() / 1024.0d;
            }
        }
        catch(Exception e){
        }
        return mb;
    }
}
