/*
 * Action strings for broadcasts about mosque and audio lists, login results, upload status and
 * khutba deletion; receivers match these exact values.
 */
package com.sb.khutba.constants;

public class BroadcastMessages {

    public static String GET_MOSQUE_LIST = "GET_AUDIO_LIST";
    public static String GET_AUDIO_LIST = "GET_AUDIO_LIST";
    public static String LOGIN_AUTH_IMAM = "LOGIN_AUTH_IMAM";
    public static String LOGIN_AUTH_LISTENER = "LOGIN_AUTH_LISTENER";
    public static String LOGIN_AUTH_LISTENER2 = "LOGIN_AUTH_LISTENER2";
    public static String GET_UPLOAD_STATUS = "GET_UPLOAD_STATUS";
    public static String KHUTBA_DELETE = "KHUTBA_DELETE";

}
