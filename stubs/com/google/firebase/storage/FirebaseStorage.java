// Stand-in for Firebase Storage's entry point, which can't be had here (not served, and its
// servers are out of reach): files are kept under <java.io.tmpdir>/firebase-storage on this
// machine, and a download URL is the file's file: URI.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    private FirebaseStorage() { }
    public static FirebaseStorage getInstance() { return INSTANCE; }
    public StorageReference getReference() { return new StorageReference(""); }

    /** The reference behind a download URL that this stand-in made (a file: URI under ROOT). */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String root = ROOT.getAbsolutePath() + "/";
        String path = uri.getPath();
        if (!"file".equals(uri.getScheme()) || path == null || !path.startsWith(root)) {
            throw new IllegalArgumentException("Not a URL of this storage: " + url);
        }
        return new StorageReference(path.substring(root.length()));
    }
}
