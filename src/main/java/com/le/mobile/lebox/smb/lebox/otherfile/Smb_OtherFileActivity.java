package com.le.mobile.lebox.smb.lebox.otherfile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens a box file that is neither picture, video nor audio in whatever app views its type.
 */
public final class Smb_OtherFileActivity {

    private Smb_OtherFileActivity() {
    }

    /**
     * A null MIME type (an extension MimeTypes does not know) lets the viewer guess from the URL.
     */
    public static void start(Context context, String mimeType, String url, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intent.setData(Uri.parse(url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "文件格式不可知，无法打开: " + fileName, Toast.LENGTH_SHORT).show();
        }
    }
}
