/*
 * Decides whether the device CPU is fast enough by reading cpu0's maximum frequency from sysfs
 * through a cat process and comparing it with 800 MHz. The reading is cached in a static field
 * after the first nonzero result.
 */
package com.le.mobile.lebox.ui.album;

import android.util.Log;

import com.le.mobile.lebox.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class H265Utils {

    /**
     * 0 means not yet read, so a failed read, which also returns 0, is retried on the next call.
     */
    private static long cpuFrequency = 0;

    public static boolean isHighFrequencyCpu() {
        if (cpuFrequency == 0) {
            cpuFrequency = readMaxCpuFrequency();
        }
        boolean isHighFrequencyCpu = true;

        // sysfs reports kHz, so the limit is 800 MHz; for example, 1800000 passes, while 600000 or
        // an unread 0 gives false.
        if (cpuFrequency >= 800 * 1000) {
            isHighFrequencyCpu = true;
        } else {
            LogUtils.debug("H265Utils", " getCpuFrequence() >= CPU_FREQUENCE_LIMINT_800MHZ "
            );
            isHighFrequencyCpu = false;
        }
        return isHighFrequencyCpu;
    }

    public static long readMaxCpuFrequency() {
        ProcessBuilder pb = null;
        Process process = null;
        BufferedReader bf = null;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            pb = new ProcessBuilder(args);
            process = pb.start();
            InputStream in = process.getInputStream();
            bf = new BufferedReader(new InputStreamReader(in));
            String max = bf.readLine();
            // Null output leads to the return of 0 below; non-numeric output makes parseLong
            // throw, which is caught and also ends in 0.
            if (max != null) {
                return Long.parseLong(max);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("H265Utils", "获取cpu主频发生错误。");
        } finally {
            // Closes the reader and destroys the cat process on every path, including after an
            // exception.
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return 0;
    }

}
