/*
 * Converts files and file URI strings to plain path strings, returning null for missing input
 * instead of throwing.
 */
package com.WelbeLor.SysUtil;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileUtilsVC {
    public static String getCanonical(File file) {
        String s = null;
        try {
            // Only getCanonicalPath can throw here, so file is non-null in the catch and its
            // absolute path becomes the fallback.
            if (file != null) {
                s = file.getCanonicalPath();
            }
        } catch (IOException e) {
            s = file.getAbsolutePath();
        }

        return s;
    }

    private static final String EXTERNAL_URI_PREFIX = "file://";

    public static String getPath(String uri) {
        if (!StringUtilsVC.isBlank(uri)) {
            if (uri.startsWith(EXTERNAL_URI_PREFIX) && uri.length() > EXTERNAL_URI_PREFIX.length()) {
                return Uri.decode(uri.substring(EXTERNAL_URI_PREFIX.length()));
            }
            return Uri.decode(uri);
        }

        return null;
    }
}
