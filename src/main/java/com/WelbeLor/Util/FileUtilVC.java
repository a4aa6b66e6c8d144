/*
 * Sorts file names into video, audio or other by their extension, and walks a folder tree to
 * collect the media files. getVideoFile relies on getMIMEType, so a file counts as media only if
 * its extension is in one of the two lists. It also reports whether external storage is mounted.
 */
package com.WelbeLor.Util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtilVC {

    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov",
            "wmv", "flv", "rm", "rmvb", "mpg", "mpeg", "m4v", "ts", "webm", "asf", "vob", "f4v");
    private static final List<String> AUDIO_TYPES = Arrays.asList("mp3", "wav", "aac", "ogg", "flac",
            "m4a", "wma", "amr", "mid", "ape");

    /**
     * "video/*" or "audio/*" from the extension of a name or path, in any case; another type for
     * any other file.
     */
    public static String getMIMEType(String name) {
        // Cutting at the last slash first keeps a dot in a folder name from being read as the
        // extension: "/sdcard/dir.mp3/c.avi" yields "avi".
        String end = name.substring(name.lastIndexOf('/') + 1);
        end = end.substring(end.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (VIDEO_TYPES.contains(end)) {
            return "video/*";
        }
        if (AUDIO_TYPES.contains(end)) {
            return "audio/*";
        }
        return "*/*";
    }

    public static boolean checkSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Adds the path of every video and audio file under dir, its subfolders included, to list.
     * depth is the folder level of dir, 0 at the start.
     */
    public static ArrayList<String> getVideoFile(ArrayList<String> list, File dir, int depth) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable folder, and the list then comes back
        // unchanged.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                getVideoFile(list, file, depth + 1);
            } else if (!getMIMEType(file.getName()).equals("*/*")) {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }
}
