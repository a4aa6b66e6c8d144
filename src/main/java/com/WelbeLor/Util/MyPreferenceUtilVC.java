/*
 * Persists app settings: single int, boolean and String values go into one private
 * SharedPreferences file, while string lists go to SharePreferencesArrayVC, which keeps each list
 * in a file named after it. addList builds on the list calls to keep a most-recent-first list of
 * paths without repeats.
 */
package com.WelbeLor.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

public class MyPreferenceUtilVC {
    private SharePreferencesArrayVC mPreferencesArray;
    private SharedPreferences mPreferences;
    public static final String preferenceName = "preferenceName";

    public MyPreferenceUtilVC(Context mContext) {
        mPreferencesArray = new SharePreferencesArrayVC(mContext);
        mPreferences = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
    }

    public void saveArrayPreference(String _arrayName, ArrayList<String> _inputArray) {
        mPreferencesArray.creatAndUpdataArray(_arrayName, _inputArray);
    }

    public ArrayList<String> getArrayPreference(String _arrayName) {
        return mPreferencesArray.getArray(_arrayName);
    }

    /**
     * commit writes synchronously before returning; its success result is ignored here and in the
     * other savePreference overloads.
     */
    public void savePreference(String key, int value) {
        Editor mEditor = mPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void savePreference(String key, boolean value) {
        Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void savePreference(String key, String value) {
        Editor mEditor = mPreferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public int getPreferenceValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean getPreferenceValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public String getPreferenceValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Reads the whole list, edits it in memory, then rewrites every element, so after saving, path
     * is always the first stored entry.
     */
    public void addList( String path, String listName) {
        ArrayList<String> tempList = getArrayPreference(listName);
        // A first entry of "false", the value getArray gives for a missing index, is dropped
        // before path is added.
        if (tempList.size() > 0 && tempList.get(0).equals("false")) {
            tempList.remove(0);
        }
        // Example: stored ["b","a","c"] with path "a" gives ["a","b","c"]; a new path "d" gives
        // ["d","b","a","c"].
        if (tempList.size() != 0) {
            int tem = -1;
            int i = 0;
            // Stops at the first match, so moving path to the front adds no new duplicate of it.
            for (String s : tempList) {
                if (path.equals(s)) {
                    tem = i;
                    break;
                }
                ++i;
            }

            if (tem == -1) {
                tempList.add(0, path);
            } else {
                tempList.remove(tem);
                tempList.add(0, path);
            }
        } else {
            // An empty or never-saved list becomes the single entry path.
            tempList.add(path);
        }
        saveArrayPreference(listName, tempList);
    }

}
