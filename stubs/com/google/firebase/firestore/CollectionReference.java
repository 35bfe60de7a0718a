// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase.firestore).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null, null, null);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, DocumentReference.child(path, documentPath, true));
    }
}
