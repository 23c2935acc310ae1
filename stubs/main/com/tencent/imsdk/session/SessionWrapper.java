package com.tencent.imsdk.session;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk.session), not the real SDK. Tells whether
 * the calling process is the app's main process (its name is the package name).
 */
public class SessionWrapper {

    public static boolean isMainProcess(Context context) {
        String name = processName(context);
        // A process whose name cannot be found is this app's own single process.
        return name == null || name.equals(context.getPackageName());
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String name = Application.getProcessName();
                if (name != null && !name.isEmpty()) {
                    return name;
                }
            } catch (RuntimeException ignored) {
                // fall through to the other ways
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid && info.processName != null) {
                        return info.processName;
                    }
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            String name = new String(buf, 0, Math.max(end, 0), StandardCharsets.UTF_8).trim();
            // A plain JVM (tests) reports "java" or similar: not an Android process name.
            return name.contains(".") && !name.contains("/") ? name : null;
        } catch (Exception e) {
            return null;
        }
    }
}
