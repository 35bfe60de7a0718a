// Stand-in for Cloud Firestore's Query (com.google.firebase.firestore): the documents directly in a
// collection, ordered by id, that match every equality filter of the chain.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final Query parent;
    private final String field;
    private final Object value;

    Query(FirebaseFirestore db, String path, Query parent, String field, Object value) {
        this.db = db;
        this.path = path;
        this.parent = parent;
        this.field = field;
        this.value = value;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(db, path, this, field, value);
    }

    /**
     * Values are compared with Objects.equals, so an Integer filter misses a stored Long, while
     * Cloud Firestore compares numbers by value.
     */
    private boolean matches(Map<String, Object> data) {
        return parent == null
                || (parent.matches(data) && data.containsKey(field) && Objects.equals(data.get(field), value));
    }

    public Task<QuerySnapshot> get() {
        String prefix = path + "/";
        List<DocumentSnapshot> found = new ArrayList<>();
        synchronized (db.documents) {
            for (Map.Entry<String, Map<String, Object>> entry : db.documents.tailMap(prefix).entrySet()) {
                String key = entry.getKey();
                if (!key.startsWith(prefix)) {
                    break;
                }
                if (key.indexOf('/', prefix.length()) < 0 && matches(entry.getValue())) {
                    found.add(new DocumentSnapshot(entry.getValue()));
                }
            }
        }
        Task<QuerySnapshot> task = new Task<>();
        task.complete(new QuerySnapshot(found), null);
        return task;
    }
}
