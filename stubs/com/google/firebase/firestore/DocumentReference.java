// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase.firestore): reads and
// replaces the document kept under its path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** A path below parent; a collection has an odd number of segments, a document an even one. */
    static String child(String parent, String id, boolean document) {
        String path = parent == null ? id : parent + "/" + id;
        String[] segments = path.split("/", -1);
        if (Arrays.asList(segments).contains("") || (segments.length % 2 == 0) != document) {
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection") + " path: " + path);
        }
        return path;
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, child(path, collectionPath, false));
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> data;
        synchronized (db.documents) {
            data = db.documents.get(path);
        }
        Task<DocumentSnapshot> task = new Task<>();
        task.complete(new DocumentSnapshot(data), null);
        return task;
    }

    public Task<Void> set(Map<String, Object> data) {
        synchronized (db.documents) {
            // Values are stored as given; Firestore reads any integer back as Long, but here an
            // Integer stays Integer.
            db.documents.put(path, new HashMap<>(data));
        }
        Task<Void> task = new Task<>();
        task.complete(null, null);
        return task;
    }
}
