// Stand-in for Firebase Storage's StorageTask, which can't be had here (not served): a
// play-services Task that delegates to a TaskCompletionSource's task (so its listeners run on
// the main thread) and also takes progress listeners.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public abstract class StorageTask<R> extends Task<R> {
    final TaskCompletionSource<R> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super R>> progressListeners = new CopyOnWriteArrayList<>();
    private Task<R> task() { return source.getTask(); }

    void progress(R snapshot) {
        for (OnProgressListener<? super R> l : progressListeners) l.onProgress(snapshot);
    }

    public StorageTask<R> addOnProgressListener(OnProgressListener<? super R> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override public boolean isComplete() { return task().isComplete(); }
    @Override public boolean isSuccessful() { return task().isSuccessful(); }
    @Override public boolean isCanceled() { return task().isCanceled(); }
    @Override public R getResult() { return task().getResult(); }
    @Override public <X extends Throwable> R getResult(Class<X> type) throws X { return task().getResult(type); }
    @Override public Exception getException() { return task().getException(); }

    // Listeners go to the delegate; these return this task so the chain keeps StorageTask's type.
    @Override public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> l) {
        task().addOnSuccessListener(l); return this; }
    @Override public StorageTask<R> addOnSuccessListener(Executor e, OnSuccessListener<? super R> l) {
        task().addOnSuccessListener(e, l); return this; }
    @Override public StorageTask<R> addOnSuccessListener(Activity a, OnSuccessListener<? super R> l) {
        task().addOnSuccessListener(a, l); return this; }
    @Override public StorageTask<R> addOnFailureListener(OnFailureListener l) {
        task().addOnFailureListener(l); return this; }
    @Override public StorageTask<R> addOnFailureListener(Executor e, OnFailureListener l) {
        task().addOnFailureListener(e, l); return this; }
    @Override public StorageTask<R> addOnFailureListener(Activity a, OnFailureListener l) {
        task().addOnFailureListener(a, l); return this; }
}
