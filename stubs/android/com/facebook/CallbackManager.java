// Stand-in for the Facebook SDK's CallbackManager (com.facebook): sign-in through Facebook is a
// service that is not rebuilt here. A small plain stand-in written from the app's calls.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
