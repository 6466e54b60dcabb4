package com.valnonix.lljz.util;

public class FileUtil {

    /**
     * The part after the last '.', e.g. "jpg" for "/a/b.jpg"; "" when the name has none.
     */
    public static String getExtensionName(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
