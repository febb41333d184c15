// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): sign-in through Facebook is a
// service that is not rebuilt here. A small plain stand-in written from the app's calls; it does
// nothing but let the code run.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        Log.e("LoginManager", "logOut");
    }
}
