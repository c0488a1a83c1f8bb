package com.telrerix.internals.tools;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the system media scanner to index a file so galleries show it.
 */
public class MediaScanner {

    public static void scanFile(Context context, Uri fileUri) {
        MediaScannerConnection.scanFile(context, new String[]{fileUri.getPath()}, null, null);
    }
}
