/*
 * Holds one shared instance whose getters read the user's role, id and token from
 * PreferenceSettings on every call, so a value written there later is seen at once. Each getter
 * passes an empty string as the default.
 */
package com.evrabex.ysy_android.lib;

import com.evrabex.ysy_android.lib.utils.PreferenceSettings;
import com.evrabex.ysy_android.lib.utils.PreferenceSettings.SettingsField;

/**
 * The logged-in user's values, read from the saved settings.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public String getUserRole() {
        return PreferenceSettings.getSettingString(null, SettingsField.USER_ROLE, "");
    }

    public String getUserId() {
        return PreferenceSettings.getSettingString(null, SettingsField.USER_ID, "");
    }

    public String getToken() {
        return PreferenceSettings.getSettingString(null, SettingsField.TOKEN, "");
    }
}
