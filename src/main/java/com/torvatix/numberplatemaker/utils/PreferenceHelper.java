package com.torvatix.numberplatemaker.utils;

/**
 * Names of the app's shared preferences.
 */
public class PreferenceHelper {

    /** The preferences file that holds the pen colour. */
    public static final String KEY_SP_TITLE = "number_plate_maker";
}
