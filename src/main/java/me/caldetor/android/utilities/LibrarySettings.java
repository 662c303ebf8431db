/*
 * Keeps one SharedPreferences file for the library. getInstance must run once with a Context to
 * open it; after that the static getters read from it and the instance setters write to it. Before
 * that first call the getters return fixed defaults instead of failing.
 */
package me.caldetor.android.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class LibrarySettings
{
    private static SharedPreferences sharedPreferencesInstance;

    private static LibrarySettings Instance;

    /***************************************************************************************************************************************************
     * Constructor.
     **************************************************************************************************************************************************/
    private LibrarySettings(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE. The file is named after this class, so every caller
        // shares one file.
        sharedPreferencesInstance = context.getSharedPreferences(getClass().getCanonicalName(), 0);
    }

    /***************************************************************************************************************************************************
     * Methods
     **************************************************************************************************************************************************/
    public static int getInt(String key) { return Instance != null ? sharedPreferencesInstance.getInt(key, Integer.MIN_VALUE) : Integer.MIN_VALUE; }

    /**
     * A missing key gives the negative default written here, but a missing instance gives
     * Float.MIN_VALUE, the smallest positive float.
     */
    public static float getFloat(String key) { return Instance != null ? sharedPreferencesInstance.getFloat(key, -2.1474836E09F) : Float.MIN_VALUE; }

    @Nullable
    public static String getString(String key) { return Instance != null ? sharedPreferencesInstance.getString(key, null) : null; }

    /**
     * The first Context wins; later calls return the same object and ignore their argument.
     */
    public static LibrarySettings getInstance(Context context) { return Instance == null ? Instance = new LibrarySettings(context) : Instance; }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following get already sees the value.
     */
    public void setInt(String key, int value) { sharedPreferencesInstance.edit().putInt(key, value).apply(); }

    public void setFloat(String key, float value) { sharedPreferencesInstance.edit().putFloat(key, value).apply(); }

    public void setString(String key, String value) { sharedPreferencesInstance.edit().putString(key, value).apply(); }
}
