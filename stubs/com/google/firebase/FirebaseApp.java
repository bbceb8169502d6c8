// Stand-in for Firebase's FirebaseApp, which can't be had here (not served): there is no
// project to connect to, so initializing only hands back the one local app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();
    private FirebaseApp() { }
    public static FirebaseApp initializeApp(Context context) { return INSTANCE; }
}
