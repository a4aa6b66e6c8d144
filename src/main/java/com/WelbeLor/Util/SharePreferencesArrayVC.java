/*
 * Stores a string list in a private SharedPreferences file named after the list: key "Amount"
 * holds the size and keys "0", "1", ... hold the elements in order.
 */
package com.WelbeLor.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SharePreferencesArrayVC {

    Context mActivity;
    String AMOUNT = "Amount";

    public SharePreferencesArrayVC(Context _mActivity) {
        mActivity = _mActivity;
    }

    public void creatAndUpdataArray(String _arrayName,

                                    ArrayList<String> _inputArray) {
        SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(_arrayName, Activity.MODE_PRIVATE);
        // Each put is committed on its own; when a list shrinks, keys past the new Amount stay
        // behind, but getArray never reads them.
        mSharedPreferences.edit().putInt(AMOUNT, _inputArray.size()).commit();

        for (int i = 0; i < _inputArray.size(); i++) {
            mSharedPreferences.edit().putString(i + "", _inputArray.get(i)).commit();
        }
    }

    public ArrayList<String> getArray(String _arrayName) {
        ArrayList<String> outputArray = new ArrayList<String>();
        SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(_arrayName, Activity.MODE_PRIVATE);

        int amount = mSharedPreferences.getInt(AMOUNT, 0);
        if (amount != 0) {
            for (int i = 0; i < amount; i++) {
                // A missing index reads back as "false"; an Amount of 0 or no stored file gives an
                // empty list.
                outputArray.add(mSharedPreferences.getString(i + "", "false"));
            }
        }
        return outputArray;
    }
}
