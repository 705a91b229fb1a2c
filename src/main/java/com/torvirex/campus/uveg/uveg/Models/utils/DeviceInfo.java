package com.torvirex.campus.uveg.uveg.Models.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

public class DeviceInfo {
    /**
     *
     * @param mActivity variable de tipo contexto
     * @return "tablet" para pantallas grandes o extra grandes, "celular" en otro caso
     */
    public static String getTipoDispositivo(Context mActivity) {
        boolean xlarge = ((mActivity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

        boolean large = ((mActivity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge || large) {
            return "tablet";

        } else {

            return "celular";

        }
    }

    /**
     *
     * @param mActivity variable de tipo contexto
     * @return memoria RAM total en bytes
     */
    public static String getRam(Context mActivity ){
        // totalMem is the total RAM in bytes, returned as a decimal string.
        ActivityManager actManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        return  (""+totalMemory);
    }

    /**
     *
     * @return tamaño total en bytes del directorio raiz del sistema
     */
    public static String getAlmacenamiento(){
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        // Both values are cast to long before multiplying. For example, 4096 × 1,000,000 =
        // 4,096,000,000, which overflows an int. This is the total size of the partition, not the
        // free space.
        long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getBlockCount();
        return (""+bytesAvailable);
    }

}
