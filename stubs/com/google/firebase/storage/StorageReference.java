// Stand-in for Firebase Storage's StorageReference, which can't be had here (not served): the
// bytes live in a file at <java.io.tmpdir>/firebase-storage/<path>.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps each reference's bytes in a local file: putBytes writes them on the caller's thread,
 * unlike Firebase, which uploads in the background, and reports fixed progress at half, then all,
 * of the bytes.
 */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path + "/" + path);
    }

    private File file() { return new File(FirebaseStorage.ROOT, path); }

    /** Writes the file now; progress and the outcome are reported later on the main thread. */
    public UploadTask putBytes(final byte[] bytes) {
        final UploadTask task = new UploadTask();
        final File file = file();
        IOException failure = null;
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            failure = e;
        }
        final IOException error = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                task.source.setException(error);
                return;
            }
            Uri url = Uri.fromFile(file);
            task.progress(new UploadTask.TaskSnapshot(url, bytes.length / 2));
            task.progress(new UploadTask.TaskSnapshot(url, bytes.length));
            task.source.setResult(new UploadTask.TaskSnapshot(url, bytes.length));
        });
        return task;
    }

    public Task<Void> delete() {
        File file = file();
        if (file.isFile() && file.delete()) return Tasks.forResult(null);
        return Tasks.forException(new FileNotFoundException("No file at " + path));
    }
}
