/*
 * Helpers for files in the app's private storage: resolving a relative path under the files folder
 * and copying a stream into a file.
 */
package com.telrerix.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A file under the app's private files folder, by relative path.
     */
    public static File getAppFile(Context context, String relativePath) {
        return new File(context.getFilesDir(), relativePath);
    }

    public static void copyToFile(InputStream in, File target) throws IOException {
        // Copies in 8192-byte chunks until read returns -1. FileOutputStream truncates an existing
        // target. Try-with-resources closes the output even on an IOException, but the input
        // stream is left open for the caller.
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
