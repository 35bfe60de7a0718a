// Stand-in for Cloud Firestore (com.google.firebase.firestore): a small working in-memory database.
// Documents are kept by path ("coll/doc", "coll/doc/sub/doc"); writes apply at once, as the real
// local cache does, and tasks complete later on the main thread.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private FirebaseFirestoreSettings settings;

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // These settings are stored and unused; Firestore throws if they are set after first use.
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, DocumentReference.child(null, collectionPath, false));
    }
}
