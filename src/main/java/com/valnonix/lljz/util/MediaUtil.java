package com.valnonix.lljz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnonix.lljz.util.md5.MD5;
import com.valnonix.lljz.util.sdcard.StorageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtil {

    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Scales the picture down to at most MAX_IMAGE_SIDE px a side and writes it to the temp folder
     * as "md5-of-its-bytes.ext". Returns the original file when it cannot be decoded or written.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String ext) {
        byte[] src = AttachmentStore.load(imageFile.getPath());
        Bitmap bitmap = src == null ? null : decodeScaled(src, MAX_IMAGE_SIDE);
        if (bitmap == null) {
            return imageFile;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress("png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG, 85, out);
        bitmap.recycle();
        byte[] data = out.toByteArray();
        File file = new File(StorageUtil.getWritePath(MD5.getMD5(data) + "." + ext,
                StorageUtil.STORAGE_TYPE.TYPE_TEMP));
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            return imageFile;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Decodes an encoded picture with no side longer than maxSide px; null when it is no picture.
     */
    public static Bitmap decodeScaled(byte[] data, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
