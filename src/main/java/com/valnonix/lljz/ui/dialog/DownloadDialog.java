/*
 * Shows an update prompt whose message, download URL and force flag all come from the fragment
 * arguments, so those arguments must be set before the dialog is created. Accepting hands the URL
 * to the system DownloadManager and closes the dialog. Declining or cancelling finishes the host
 * activity. In force mode only the accept button is offered, although cancelling still finishes
 * the host.
 */
package com.valnonix.lljz.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.webkit.MimeTypeMap;

import com.valnonix.lljz.R;

public class DownloadDialog extends DialogFragment {
    public static final String APK_UPDATE_CONTENT = "updateMessage";
    public static final String APK_UPDATE_URL = "updateUrl";
    public static final String IS_FORCE_UPGRADE ="is_force_upgrade";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing flag reads as false, so the decline button appears unless the caller
        // explicitly asks for a forced upgrade.
        boolean isForce=getArguments().getBoolean(IS_FORCE_UPGRADE,false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.newUpdateAvailable)
                .setMessage(getArguments().getString(APK_UPDATE_CONTENT))
                .setPositiveButton(R.string.dialogPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String url = getArguments().getString(APK_UPDATE_URL);
                        // The download runs inside the system DownloadManager, so it continues
                        // after this dialog and possibly the activity are gone; only the enqueue
                        // call happens here.
                        DownloadManager dMgr = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // Mobile data and Wi-Fi are both allowed, but roaming is excluded, so a
                        // roaming device holds the download until it is off roaming.
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        request.setAllowedOverRoaming(false);
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        // The MIME type is looked up from the URL's extension; a URL ending in
                        // ".apk" yields extension "apk", while an unknown or missing extension
                        // makes the lookup return null.
                        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                        request.setMimeType(mimeString);
                        request.setShowRunningNotification(true);
                        request.setVisibleInDownloadsUi(true);
                        // Every download goes to the same fixed file name in the public Downloads
                        // directory, whatever the URL's own file name is.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Neighbourly.apk");
                        request.setTitle("Neighbourly");
                        dMgr.enqueue(request);
                        DownloadDialog.this.dismiss();
                    }
                });
        // Declining both dismisses the dialog and finishes the host activity, so the host cannot
        // keep running after the user turns the update down.
        if(!isForce){
            builder.setNegativeButton(R.string.dialogNegativeButton,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    DownloadDialog.this.dismiss();
                    getActivity().finish();
                }
            });
        }
        return builder.create();
    }

    /**
     * Cancelling, for example with Back, closes the host exactly as declining does; accepting goes
     * through dismiss and never reaches this method.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }
}
