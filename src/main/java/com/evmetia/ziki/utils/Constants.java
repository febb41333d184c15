package com.evmetia.ziki.utils;

public class Constants {

    /**
     * Intent action strings. Sender and receiver must use identical values, or the intent will not
     * match.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.nkdroid.alertdialog.action.main";
        public static String STOPFOREGROUND_ACTION = "com.nkdroid.alertdialog.action.stopforeground";
        public static String STARTFOREGROUND_ACTION = "com.nkdroid.alertdialog.action.startforeground";
        public static String UI_CHANGE_ACTION = "com.nkdroid.alertdialog.action.ui.changes";
    }
    public interface NOTIFICATION_ID {
        /**
         * Id used for the foreground service notification.
         */
        public static int FOREGROUND_SERVICE = 101;
    }
}
