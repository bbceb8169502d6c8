// Stand-in for Firebase Storage's UploadTask, which can't be had here (not served): completed by
// StorageReference.putBytes once the bytes are in the local file.
package com.google.firebase.storage;

import android.net.Uri;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask() { }

    public static class TaskSnapshot {
        private final Uri downloadUrl;
        private final long bytesTransferred;

        TaskSnapshot(Uri downloadUrl, long bytesTransferred) {
            this.downloadUrl = downloadUrl;
            this.bytesTransferred = bytesTransferred;
        }

        public Uri getDownloadUrl() { return downloadUrl; }
        public long getBytesTransferred() { return bytesTransferred; }
    }
}
