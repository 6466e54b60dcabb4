/*
 * Shows a bottom popup offering camera, local images or cancel, and starts PickImageActivity with
 * the chosen source. The four public entry points differ only in whether the result goes back to
 * an Activity or a Fragment, and whether cropping to a given width and height is requested. Each
 * returns without showing anything when its target or root view is null. Each one also builds a
 * new temp JPEG path before the popup opens, and both source buttons pass that same path.
 */
package com.valnonix.lljz.helper.media;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.valnonix.lljz.PickImageActivity;
import com.valnonix.lljz.R;
import com.valnonix.lljz.ui.widget.MyPopupWindow;
import com.valnonix.lljz.util.StringUtil;
import com.valnonix.lljz.util.sdcard.StorageUtil;

/**
 * 图片选择
 * 
 */
public class ImagePicker {

	/**
	 * Uncropped pick for an activity; width and height are passed as 0 because cropping is off.
	 */
	public static void pickImage(final Activity activity, final int requestCode, View root) {
		if (activity == null) {
			return;
		}
		if (root == null) {
			return;
		}
		showSelector(root, activity, null, requestCode, false, 0, 0, tempFile());
	}

	public static void pickImageCropped(final Activity activity, final int requestCode, View root, int width, int height) {
		if (activity == null) {
			return;
		}
		if (root == null) {
			return;
		}
		// A zero or negative crop size aborts, so showSelector never sees an unusable crop
		// request.
		if (width <= 0 || height <= 0) {
			return;
		}
		showSelector(root, activity, null, requestCode, true, width, height, tempFile());
	}

	public static void pickImage(final Fragment fragment, final int requestCode, View root) {
		if (fragment == null) {
			return;
		}
		if (root == null) {
			return;
		}
		// The popup is inflated from the fragment's host activity, but the result is routed to the
		// fragment itself.
		showSelector(root, fragment.getActivity(), fragment, requestCode, false, 0, 0, tempFile());
	}

	public static void pickImageCropped(final Fragment fragment, final int requestCode, View root, int width, int height) {
		if (fragment == null) {
			return;
		}
		if (root == null) {
			return;
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		showSelector(root, fragment.getActivity(), fragment, requestCode, true, width, height, tempFile());
	}

	/**
	 * Names the file from StringUtil.get32UUID plus ".jpg" inside the temp storage area. The path
	 * is only a string here, so a cancelled popup leaves no file behind from this method.
	 */
	private static String tempFile() {
		String filename = StringUtil.get32UUID() + ".jpg";
		return StorageUtil.getWritePath(filename, StorageUtil.STORAGE_TYPE.TYPE_TEMP);
	}

	/**
	 * A null fragment means the activity receives the result; otherwise the fragment does. Source
	 * code 2 is the camera and 1 is local images.
	 */
	private static void showSelector(final View root, final Activity activity, final Fragment fragment, final int requestCode, final boolean cropped,
			final int width, final int height, final String outPath) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.self_profile_image_select, null);
		final MyPopupWindow popWindow = new MyPopupWindow(activity);
		Button btnFormCamera = (Button) contentView.findViewById(R.id.self_profile_image_select_from_camera);
		btnFormCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the popup first means it is gone whichever branch then starts the
				// picker.
				popWindow.dismiss();
				// source 2: take a photo with the camera
				if (fragment == null) {
					PickImageActivity.start(activity, requestCode, 2, outPath, cropped, width, height);
				} else {
					PickImageActivity.start(fragment, requestCode, 2, outPath, cropped, width, height);
				}
			}
		});
		Button btnFormLocal = (Button) contentView.findViewById(R.id.self_profile_image_select_from_local);
		btnFormLocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// source 1: pick from local images
				if (fragment == null) {
					PickImageActivity.start(activity, requestCode, 1, outPath, cropped, width, height);
				} else {
					PickImageActivity.start(fragment, requestCode, 1, outPath, cropped, width, height);
				}
			}
		});
		Button btnCancel = (Button) contentView.findViewById(R.id.self_profile_image_select_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// Content, parent view and animation are all configured before showAsLocation displays the
		// popup at the bottom with zero offset.
		popWindow.setContentView(contentView, true);
		popWindow.setParentView(root);
		popWindow.setAnimationStyle(R.style.AnimationBottomUp);
		popWindow.showAsLocation(Gravity.BOTTOM, 0, 0);
	}
}
