// Stand-in for Firebase Realtime Database's Query, which can't be had here (not served): the
// ordering, bounds and limits are applied for real to the in-memory tree (see LocalTree).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class Query {
    final String path;
    String orderBy;            // null: by key; otherwise the child path whose value orders
    Object start, end, equal;  // bounds, compared like the ordering value
    int first = -1, last = -1; // limits, -1 for none

    Query(String path) {
        this.path = LocalTree.normalize(path);
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderBy = orderBy; q.start = start; q.end = end; q.equal = equal;
        q.first = first; q.last = last;
        return q;
    }

    public Query orderByKey() { Query q = copy(); q.orderBy = null; return q; }
    public Query orderByChild(String child) { Query q = copy(); q.orderBy = child; return q; }
    public Query startAt(String value) { Query q = copy(); q.start = value; return q; }
    public Query endAt(String value) { Query q = copy(); q.end = value; return q; }
    public Query equalTo(String value) { Query q = copy(); q.equal = value; return q; }
    public Query limitToFirst(int n) { Query q = copy(); q.first = n; q.last = -1; return q; }
    public Query limitToLast(int n) { Query q = copy(); q.last = n; q.first = -1; return q; }

    /** Answers once, on the main thread after this call returns, with the data as it is then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onDataChange(new DataSnapshot(new DatabaseReference(path), LocalTree.read(this))));
    }
}
