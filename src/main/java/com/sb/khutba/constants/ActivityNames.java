/*
 * String tags naming screens for imam login, registration, two listener logins and recording,
 * shared as static fields.
 */
package com.sb.khutba.constants;

public class ActivityNames {

    public static String LOGIN_IMAM = "LOGIN_IMAM";
    public static String REGISTRATION = "REG";

    public static String LOGIN_LISTENER = "LOGIN_LISTENER";
    public static String LOGIN_LISTENER2 = "LOGIN_LISTENER2";

    public static String RECORDING_ACTIVITY = "RECORDING_ACTIVITY";

}
