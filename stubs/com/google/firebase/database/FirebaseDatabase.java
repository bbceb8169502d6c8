// Stand-in for Firebase Realtime Database's entry point, which can't be had here (not served,
// and its servers are out of reach): every reference points into one in-memory tree per process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private FirebaseDatabase() { }
    public static FirebaseDatabase getInstance() { return INSTANCE; }
    public DatabaseReference getReference() { return new DatabaseReference(""); }
    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }
}
