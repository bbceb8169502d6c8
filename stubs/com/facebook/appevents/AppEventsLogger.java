// Stand-in for Facebook's SDK, which can't be had here (a sign-in service, not served):
// there is nowhere to send app events, so activating does nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private AppEventsLogger() { }
    public static void activateApp(Context context) { }
}
