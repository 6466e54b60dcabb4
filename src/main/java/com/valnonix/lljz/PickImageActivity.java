/*
 * Headless activity that fetches one image for a caller. A caller uses one of the start methods
 * with its own request code. intent() packs the extras, and onCreate opens either the gallery or
 * the camera once. onActivityResult decodes the returned bitmap, optionally scales it, writes it
 * as a JPEG at quality 90 to outPath, and returns that path under FILE_PATH with RESULT_OK. On
 * every other path no result is set, so the caller receives Android's default RESULT_CANCELED.
 */
package com.valnonix.lljz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择图片：向系统相册（source 1）或相机（source 2）要一张图片，复制到 outPath，以 file_path 返回
 */
public class PickImageActivity extends Activity {
    /**
     * These extra keys are written in intent() and read back in onCreate and onActivityResult, so
     * a key must be changed in both places together.
     */
    private static final String SOURCE = "source", OUT_PATH = "out_path", CROPPED = "cropped", WIDTH = "width", HEIGHT = "height";
    public static final String FILE_PATH = "file_path";

    public static void start(Activity activity, int requestCode, int source, String outPath, boolean cropped, int width, int height) {
        activity.startActivityForResult(intent(activity, source, outPath, cropped, width, height), requestCode);
    }

    /**
     * The fragment form sends the result to the fragment's onActivityResult. It takes its Context
     * from getActivity, so the fragment must be attached when it is called.
     */
    public static void start(Fragment fragment, int requestCode, int source, String outPath, boolean cropped, int width, int height) {
        fragment.startActivityForResult(intent(fragment.getActivity(), source, outPath, cropped, width, height), requestCode);
    }

    private static Intent intent(Context context, int source, String outPath, boolean cropped, int width, int height) {
        return new Intent(context, PickImageActivity.class).putExtra(SOURCE, source).putExtra(OUT_PATH, outPath)
                .putExtra(CROPPED, cropped).putExtra(WIDTH, width).putExtra(HEIGHT, height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launching only when there is no saved state keeps a recreated activity, for example
        // after rotation, from opening a second picker on top of the first.
        if (savedInstanceState == null) {
            // Only source 2 opens the camera. Any other value, including a missing extra that
            // falls back to 1, opens the gallery.
            Intent ask = getIntent().getIntExtra(SOURCE, 1) == 2 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The internal request code 1 is not checked in onActivityResult, which handles any
            // result it receives.
            startActivityForResult(ask, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        try {
            if (resultCode == RESULT_OK && data != null) {
                // A gallery pick comes back as a content URI to decode. A camera capture started
                // without EXTRA_OUTPUT comes back as a small bitmap in the "data" extra.
                if (data.getData() != null) {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } else if (data.getExtras() != null) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                }
            }
            if (bitmap != null) {
                Intent in = getIntent();
                // createScaledBitmap sets exactly the width and height given and does not keep the
                // aspect ratio, so 800×600 with 200×200 becomes 200×200. A missing width or height
                // reads as 0, which makes createScaledBitmap throw. The exception is caught below
                // and no result is set.
                if (in.getBooleanExtra(CROPPED, false)) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, in.getIntExtra(WIDTH, 0), in.getIntExtra(HEIGHT, 0), true);
                }
                // Any file already at outPath is overwritten. If the extra is missing, the
                // constructor throws and the catch ends the activity without a result.
                FileOutputStream out = new FileOutputStream(in.getStringExtra(OUT_PATH));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra(FILE_PATH, in.getStringExtra(OUT_PATH)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs on success, on cancel and after any exception, so this activity never stays
        // on screen.
        finish();
    }
}
