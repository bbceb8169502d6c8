// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// nothing to set up, it only remembers the context it was given.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private FacebookSdk() { }

    /** Keeps the context given; a null (as callers pass before the first call) changes nothing. */
    public static void sdkInitialize(Context context) {
        if (context != null) applicationContext = context;
    }

    public static Context getApplicationContext() { return applicationContext; }
}
