package com.le.mobile.lebox.smb.lebox.otherfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a box file that is neither video nor audio in another app: ACTION_VIEW on its HTTP URL
 * with its MIME type (any type when unknown), through a chooser titled with the file name.
 */
public class Smb_OtherFileActivity {

    public static void start(Context context, String mimeType, String url, String name) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(url), mimeType == null ? "*/*" : mimeType);
        Intent chooser = Intent.createChooser(view, name);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
