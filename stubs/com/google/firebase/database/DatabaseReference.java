// Stand-in for Firebase Realtime Database's DatabaseReference, which can't be had here (not
// served): reads and writes go to the process-wide in-memory tree (see LocalTree).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {
    private static long lastTime;
    private static int counter;

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathMaybeWithSlashes) {
        return new DatabaseReference(path + "/" + pathMaybeWithSlashes);
    }

    /** A new child whose key sorts after every key pushed before it: time, then a counter. */
    public DatabaseReference push() {
        long time;
        int count;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now > lastTime) { lastTime = now; counter = 0; } else { counter++; }
            time = lastTime;
            count = counter;
        }
        return child(pad(time, 9) + pad(count, 4));
    }

    private static String pad(long value, int width) {
        StringBuilder s = new StringBuilder(Long.toString(value, 36));
        while (s.length() < width) s.insert(0, '0');
        return s.toString();
    }

    public Task<Void> setValue(Object value) {
        LocalTree.write(path, LocalTree.toData(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        LocalTree.write(path, null);
        return Tasks.forResult(null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
