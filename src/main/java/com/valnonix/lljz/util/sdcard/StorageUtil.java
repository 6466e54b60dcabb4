package com.valnonix.lljz.util.sdcard;

import android.content.Context;

import com.valnonix.lljz.application.Myapplication;

import java.io.File;

public class StorageUtil {

    public enum STORAGE_TYPE {
        TYPE_TEMP("temp");

        private final String dir;

        STORAGE_TYPE(String dir) {
            this.dir = dir;
        }
    }

    /**
     * A path for fileName in the type's folder of the app's external files dir, or of its cache dir
     * when there is no external storage. The folder is created.
     */
    public static String getWritePath(String fileName, STORAGE_TYPE type) {
        Context context = Myapplication.Instance();
        File dir = context.getExternalFilesDir(type.dir);
        if (dir == null) {
            dir = new File(context.getCacheDir(), type.dir);
        }
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }
}
