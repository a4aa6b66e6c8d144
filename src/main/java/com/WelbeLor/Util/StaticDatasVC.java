/*
 * Process-wide mutable static state: a list of MediaInfoVC entries, an int starting at 0, a flag
 * and two name constants.
 */
package com.WelbeLor.Util;

import java.util.ArrayList;

public class StaticDatasVC {
    public static ArrayList<MediaInfoVC> playLists = new ArrayList<MediaInfoVC>();
    public static int playId = 0;
    public static final String allMediaList = "allMediaList";
    public static final String subList = "subList";
    public static boolean justSound =false;
}
