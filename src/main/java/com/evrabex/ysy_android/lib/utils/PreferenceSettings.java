/*
 * Persists app settings in private SharedPreferences through a typed get and set pair per value
 * kind, keyed by the name() of a SettingsField constant. Most values live in one main file. The
 * device identifier and the agreement flag each live in a file of their own, so remove and
 * clearAllData, which act on the main file only, leave them in place. Lists are stored as one
 * comma-joined string and split back on read. Every method replaces a null Context with the
 * application context from YsyAndroidLibApplication, and every write uses commit().
 */
package com.evrabex.ysy_android.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evrabex.ysy_android.lib.YsyAndroidLibApplication;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceSettings {

    /**
     * Main store, used by every method that takes a SettingsField key, including remove and
     * clearAllData.
     */
    private static final String PREFERENCE_NAME = "ysy_preference.xml";// sharedpreference文件名

    /**
     * Holds only the IMEI entry; it sits outside the main file, so clearing that file keeps it.
     */
    private static final String PREFERENCE_NAME_IMEI = "ysy_preference_imei.xml";// sharedpreference文件名


    /*提示是否已经同意过了*/
    private static final String PREFERENCE_NAME_AGGREEMENT = "ysy_preference_aggrmt.xml";

    /**
     * MODE_PRIVATE makes the files readable and writable only by this app.
     */
    private static final int FILE_MODE = Context.MODE_PRIVATE;// 文件操作模式

    public static final String PREF_ERROR_STR = "pref_error";
    public static final String PREF_ERROR_STR_LIST = null;



    /**
     * Keys are enum names, so renaming a constant loses access to values stored under the old
     * name. Reading a key that holds another type throws ClassCastException.
     */
    public static int getSettingInt(Context context, SettingsField key, int def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        return _Preferences.getInt(key.name(), def);
    }

    public static void setSettingInt(Context context, SettingsField key, int value) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.putInt(key.name(), value);
        // commit() writes to disk synchronously on the calling thread before returning, unlike
        // apply().
        editor.commit();
    }

    public static String getSettingString(Context context, SettingsField key, String def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        return _Preferences.getString(key.name(), def);
    }

    public static void setSettingString(Context context, SettingsField key, String value) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.putString(key.name(), value);
        editor.commit();
    }

    public static long getSettingLong(Context context, SettingsField key, long def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        return _Preferences.getLong(key.name(), def);
    }

    public static void setSettingLong(Context context, SettingsField key, long value) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.putLong(key.name(), value);
        editor.commit();
    }

    public static boolean getSettingBoolean(Context context, SettingsField key, boolean def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        return _Preferences.getBoolean(key.name(), def);
    }

    public static void setSettingBoolean(Context context, SettingsField key, boolean value) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.putBoolean(key.name(), value);
        editor.commit();
    }

    public static void setArrayInt(Context context, SettingsField key, List<Integer> list) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        // A null or empty list writes nothing and leaves any earlier value in place. Each element
        // is followed by a comma, so [3, 7] is stored as '3,7,'.
        if(list!=null&&list.size()!=0) {
            StringBuilder sb = new StringBuilder();
            for (Integer value : list) {
                sb.append(value).append(",");
            }
            SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
            Editor editor = _Preferences.edit();
            editor.putString(key.name(), sb.toString());
            editor.commit();
        }
    }

    public static List<Integer> getArrayInt(Context context, SettingsField key, String def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        List<Integer> ret = new ArrayList<>();
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        String value = _Preferences.getString(key.name(), def);
        if(value!=null) {
            // split drops trailing empty strings, so '3,7,' reads back as [3, 7]. An absent key
            // with def null gives an empty list. A value of '' splits to one empty string, and
            // parseInt then throws NumberFormatException, as it does for any non-number.
            String[] sourceStrArray = value.split(",");
            for (int i = 0; i < sourceStrArray.length; i++) {
                ret.add(Integer.parseInt(sourceStrArray[i]));
            }
        }
        return ret;
    }

    public static void setArrayString(Context context, SettingsField key, List<String> list) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        // Uses the same comma-joined format as setArrayInt, so an element that contains a comma
        // reads back as several elements.
        if(list!=null&&list.size()!=0) {
            StringBuilder sb = new StringBuilder();
            for (String value : list) {
                sb.append(value).append(",");
            }
            SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
            Editor editor = _Preferences.edit();
            editor.putString(key.name(), sb.toString());
            editor.commit();
        }
    }

    public static List<String> getArrayString(Context context, SettingsField key, String def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        List<String> ret = new ArrayList<>();
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        String value = _Preferences.getString(key.name(), def);
        if(value!=null) {
            // split drops trailing empty strings but keeps inner ones. So ['a', '', 'b'], stored
            // as 'a,,b,', reads back whole, while ['a', ''], stored as 'a,,', reads back as ['a'].
            String[] sourceStrArray = value.split(",");
            for (int i = 0; i < sourceStrArray.length; i++) {
                ret.add(sourceStrArray[i]);
            }
        }
        return ret;
    }

    /**
     * 移除某个关键字key与其对应的值value
     */
    public static void remove(Context context, SettingsField key){
        // Only the main file is touched; an IMEI or agreement entry stored in its own file stays
        // even when the same constant is passed.
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.remove(key.name());
        editor.commit();
    }


    /**
     * 清除所有内容
     */
    public static void clearAllData(Context context) {
        // Clears the main file only; the IMEI and agreement files are separate and keep their
        // values.
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }


    public static String getSettingStringIMEI(Context context, String def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        // Uses the IMEI constant's name as key in the dedicated file; def comes back when nothing
        // is stored there.
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME_IMEI, FILE_MODE);
        return _Preferences.getString(SettingsField.IMEI.name(), def);
    }

    public static void setSettingStringIMEI(Context context, String value) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME_IMEI, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.putString(SettingsField.IMEI.name(), value);
        editor.commit();
    }

    /*是否已同意协议的开关*/

    public static boolean getSettingBoolShowAggrmt(Context context, boolean def) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        // Reads the agreement flag from its own file, so clearing the main settings does not reset
        // it.
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME_AGGREEMENT, FILE_MODE);
        return _Preferences.getBoolean(SettingsField.AGREEMENT_AGGRED.name(), def);
    }

    public static void setSettingBoolShowAggrmt(Context context, boolean value) {
        if (context == null) {
            context = YsyAndroidLibApplication.getContext();
        }
        SharedPreferences _Preferences = context.getSharedPreferences(PREFERENCE_NAME_AGGREEMENT, FILE_MODE);
        Editor editor = _Preferences.edit();
        editor.putBoolean(SettingsField.AGREEMENT_AGGRED.name(), value);
        editor.commit();
    }





    /**
     * Each constant's name() is its stored key. The methods here use names, not ordinals, so
     * reordering constants keeps stored data while renaming them does not.
     */
    public enum SettingsField {
        USER_STATUS, USER_PHOTO, COLA_NAME, ADDRESS, PHONE, COLA_NUM, PERMIT_LIST, USER_NAME, USER_ROLE, USER_ID, TOKEN,
        IMEI, FILE_URL,

        AGREEMENT_AGGRED // 是否已经同意了App 的协议
    }

}
