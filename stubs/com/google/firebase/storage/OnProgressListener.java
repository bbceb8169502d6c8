// Stand-in for Firebase Storage's OnProgressListener, which can't be had here (not served).
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
