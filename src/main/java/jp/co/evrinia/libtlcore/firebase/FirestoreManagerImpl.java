/*
 * Runs Firestore reads for native code and returns the results as JSON strings through
 * nativeCallbackGetDocumentCompleted, tagged with the caller's callbackId. init must run before
 * any other call, since every read and the write use the static database field it sets.
 * Single-document reads go through handleDocumentResult and collection or filtered reads through
 * handleQueryResult; both turn each document into a JSONObject with toJson and send an empty
 * string when the read fails or finds nothing. upsertDocument writes a fixed map and only logs how
 * that went.
 */
package jp.co.evrinia.libtlcore.firebase;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirestoreManagerImpl {
    /**
     * Created eagerly; the class has no instance fields, so all of its state lives in the static
     * database field.
     */
    private static FirestoreManagerImpl instance = new FirestoreManagerImpl();

    private static FirestoreManagerImpl getInstance() {
        return instance;
    }

    /**
     * Set by init and read by every other public method.
     */
    private static FirebaseFirestore database;

    /**
     * Copies the document's fields into a map, turning a Timestamp into whole epoch seconds and a
     * DocumentReference into its path string, e.g. a Timestamp of 12 seconds and 500 nanoseconds
     * becomes 12 and the nanoseconds are lost, while a reference becomes a path such as
     * "users/abc".
     */
    private static JSONObject toJson(final DocumentSnapshot document) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Callers only pass documents that passed exists() or came from a query's results.
        for (Map.Entry<String, Object> entry : document.getData().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            Object out;
            // Exact class checks, so subclasses of these types are not converted; a null field stays null.
            if (value != null && value.getClass() == Timestamp.class) {
                out = ((Timestamp) value).getSeconds();
            } else if (value != null && value.getClass() == DocumentReference.class){
                out = ((DocumentReference)value).getPath();
            } else {
                // FirestoreManagerImplは値を無変換で返す。
                out = value;
            }
            map.put(key, out);
        }
        // Starts from an empty object, so if building from the map throws, the caller still gets
        // "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(map);
        } catch (Exception ex) {
            // do nothing.
        }
        return jsonObject;
    }

    /**
     * A failed task and an empty result set both produce the same empty string; otherwise the
     * documents are sent as one JSON array string in the order the query returned them.
     */
    private static void handleQueryResult(final String callbackId, final Task<QuerySnapshot> task) {
        // isSuccessful is checked first, so getResult is never called on a failed task, where it
        // would throw.
        if (task.isSuccessful() && ! task.getResult().isEmpty()) {
            QuerySnapshot querySnapshot = task.getResult();

            JSONArray array = new JSONArray();
            for (DocumentSnapshot document : querySnapshot.getDocuments()) {
                JSONObject jsonObject = FirestoreManagerImpl.toJson(document);
                Log.i("Firebase/Firestore", "Document jsonString: " + jsonObject.toString());
                array.put(jsonObject);
            }
            nativeCallbackGetDocumentCompleted(callbackId, array.toString());
        } else {
            nativeCallbackGetDocumentCompleted(callbackId, "");
        }
    }

    private static void handleDocumentResult(final String callbackId, final Task<DocumentSnapshot> task) {
        // A document that does not exist yields an empty string, the same as a failed read, not
        // "{}".
        if (task.isSuccessful() && task.getResult().exists()) {
            DocumentSnapshot document = task.getResult();
            JSONObject jsonObject = FirestoreManagerImpl.toJson(document);
            Log.i("Firebase/Firestore", "Document jsonString: " + jsonObject.toString());
            nativeCallbackGetDocumentCompleted(callbackId, jsonObject.toString());
        } else {
            nativeCallbackGetDocumentCompleted(callbackId, "");
        }
    }

    /**
     * Settings are applied right after getInstance and before any read, because Firestore only
     * accepts settings before the instance is first used.
     */
    public static void init(boolean isCacheEnabled) {
        Log.i("Firebase/Firestore", "will initialize");
        FirebaseFirestore database = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        database.setFirestoreSettings(settings);
        FirestoreManagerImpl.getInstance();
        FirestoreManagerImpl.database = database;
    }

    /**
     * Writes a fixed map with set into document test_data of collection users, replacing its whole
     * contents; success and failure are only logged and no native callback is sent.
     */
    public static void upsertDocument() {
        Log.i("Firebase/Firestore", "upsertDocument");
        Map<String, Object> user = new HashMap<>();
        user.put("firstname", "Alex");
        user.put("lastname", "Sample");
        user.put("born", 1986);
        user.put("update_from", "Android");
        FirebaseFirestore db = FirestoreManagerImpl.database;
        db.collection("users").document("test_data").set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("Firebase/Firestore", "Upsert Document");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("Firebase/Firestore", "Error adding document", e);
                    }
                });
    }

    /**
     * The result arrives later on the listener, and the JSON object string or an empty string goes
     * to native code with the same callbackId.
     */
    public static void getDocument(final String callbackId, final String collectionId, final String documentId) {
        Log.i("Firebase/Firestore", "getDocument");
        FirebaseFirestore db = FirestoreManagerImpl.database;
        db.collection(collectionId).document(documentId).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        handleDocumentResult(callbackId, task);
                    }
                });
    }

    /**
     * Reads every document in the collection; an empty collection is reported as an empty string,
     * not "[]".
     */
    public static void getDocuments(final String callbackId, final String collectionId) {
        Log.i("Firebase/Firestore", "getDocuments");
        FirebaseFirestore db = FirestoreManagerImpl.database;
        db.collection(collectionId).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        handleQueryResult(callbackId, task);
                    }
                });
    }

    /**
     * Reads the nested path collectionId/documentId/subCollectionId, e.g. "rooms", "r1", "members"
     * reads rooms/r1/members.
     */
    public static void getDocumentsSubCollection(final String callbackId, final String collectionId, final String documentId, final String subCollectionId) {
        Log.i("Firebase/Firestore", "getDocumentsSubCollection");
        FirebaseFirestore db = FirestoreManagerImpl.database;
        db.collection(collectionId).document(documentId).collection(subCollectionId).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        handleQueryResult(callbackId, task);
                    }
                });
    }

    /**
     * Returns only documents whose field named key equals the given string value.
     */
    public static void getDocumentsWhereEqualString(final String callbackId, final String collectionId, final String key, final String value) {
        Log.i("Firebase/Firestore", "getDocumentsWhereEqualString");
        FirebaseFirestore db = FirestoreManagerImpl.database;
        db.collection(collectionId)
                .whereEqualTo(key, value)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        handleQueryResult(callbackId, task);
                    }
                });
    }

    /**
     * Both equality filters must hold at once: key equals value and key2 equals value2.
     */
    public static void getDocumentsWhereEqualStringBool(final String callbackId, final String collectionId, final String key, final String value, final String key2, final boolean value2) {
        Log.i("Firebase/Firestore", "getDocumentsWhereEqualStringBool");
        FirebaseFirestore db = FirestoreManagerImpl.database;
        db.collection(collectionId)
                .whereEqualTo(key, value)
                .whereEqualTo(key2, value2)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                handleQueryResult(callbackId, task);
            }
        });
    }

    // callback native call.
    native static void nativeCallbackGetDocumentCompleted(final String callbackId, final String jsonString);

}
