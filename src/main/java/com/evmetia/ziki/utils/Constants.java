package com.evmetia.ziki.utils;

public class Constants {

    /**
     * The backend's base address; each call's name is added to it. It points at this machine,
     * where the backend stand-in answers, and tests point it at the port they start it on.
     */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * Action strings. MusicService.startNotification is called with STARTFOREGROUND_ACTION or
     * STOPFOREGROUND_ACTION and compares them by value.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.nkdroid.alertdialog.action.main";
        public static String STOPFOREGROUND_ACTION = "com.nkdroid.alertdialog.action.stopforeground";
        public static String STARTFOREGROUND_ACTION = "com.nkdroid.alertdialog.action.startforeground";
        public static String UI_CHANGE_ACTION = "com.nkdroid.alertdialog.action.ui.changes";
    }
    public interface NOTIFICATION_ID {
        /**
         * Not used: the player's notification is posted under the id 5234.
         */
        public static int FOREGROUND_SERVICE = 101;
    }
}
