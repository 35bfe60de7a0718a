/*
 * Tests the Firestore bridge against FirebaseFirestore under Robolectric. A shadow stores each
 * JSON string the bridge passes to its native callback, keyed by callback id. Tests seed documents
 * with put(), call a bridge method with the callback id "cb", idle the main looper so pending task
 * listeners run, and take the stored string. Single documents come back as JSON objects and lists
 * as JSON arrays of objects. A missing document or an empty result comes back as an empty string.
 */
package jp.co.evrinia.libtlcore.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirestoreManagerImplTest.ShadowFirestoreManagerImpl.class)
public class FirestoreManagerImplTest {

    @Implements(FirestoreManagerImpl.class)
    public static class ShadowFirestoreManagerImpl {
        static final Map<String, String> results = new HashMap<>();

        @Implementation
        protected static void nativeCallbackGetDocumentCompleted(String callbackId, String jsonString) {
            results.put(callbackId, jsonString);
        }
    }

    private final FirebaseFirestore db = FirebaseFirestore.getInstance();

    @Before
    public void setUp() {
        FirestoreManagerImpl.init(false);
    }

    /**
     * Uses remove rather than get, so one call's result cannot be read by the next. A call whose
     * callback never fired yields null.
     */
    private static String result(Runnable call) {
        call.run();
        ShadowLooper.idleMainLooper();
        return ShadowFirestoreManagerImpl.results.remove("cb");
    }

    /**
     * Fields alternate between name and value, so ("a", 1, "b", 2) gives {a=1, b=2}. An odd count
     * throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static void put(CollectionReference coll, String id, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            data.put((String) fields[i], fields[i + 1]);
        }
        coll.document(id).set(data);
    }

    /**
     * Concatenates each element's id field in array order, so documents a and then b give "ab".
     */
    private static String ids(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            ids.append(array.getJSONObject(i).getString("id"));
        }
        return ids.toString();
    }

    @Test
    public void upsertDocumentReplacesTheSampleUser() {
        // Seeds the document with a field the upsert does not write. The later equality check
        // shows the upsert replaces the document rather than merging into it.
        put(db.collection("users"), "test_data", "firstname", "Old", "extra", 1);
        FirestoreManagerImpl.upsertDocument();
        ShadowLooper.idleMainLooper();

        Task<DocumentSnapshot> read = db.collection("users").document("test_data").get();
        ShadowLooper.idleMainLooper();
        assertEquals(Map.of("firstname", "Alex", "lastname", "Sample", "born", 1986, "update_from", "Android"),
                read.getResult().getData());
    }

    @Test
    public void getDocumentSendsTheDocumentAsJson() throws Exception {
        // One value of each kind: string, number, boolean, timestamp, document reference and null.
        put(db.collection("players"), "p1", "name", "Ann", "level", 7, "vip", true,
                "joined", new Timestamp(1700000000L, 999999999),
                "team", db.collection("teams").document("red"), "guild", null);

        JSONObject json = new JSONObject(result(() -> FirestoreManagerImpl.getDocument("cb", "players", "p1")));

        // All six fields appear, and the null field is written as JSON null rather than omitted.
        assertEquals(6, json.length());
        assertTrue(json.isNull("guild"));
        assertEquals("Ann", json.getString("name"));
        assertEquals(7, json.getInt("level"));
        assertTrue(json.getBoolean("vip"));
        // The test expects the seconds 1700000000 back, with the 999999999 nanoseconds not
        // rounding the value up.
        assertEquals(1700000000L, json.getLong("joined"));
        // A document reference is sent as its path string.
        assertEquals("teams/red", json.get("team"));
    }

    @Test
    public void getDocumentsListsACollectionAndASubCollection() throws Exception {
        CollectionReference rooms = db.collection("rooms");
        // b is written before a, yet the ids read "ab", so the test expects documents in id order.
        put(rooms, "b", "id", "b");
        put(rooms, "a", "id", "a");
        put(rooms.document("a").collection("members"), "m", "id", "m");

        // The members subcollection under a is listed only through the subcollection call, not as
        // part of rooms.
        assertEquals("ab", ids(result(() -> FirestoreManagerImpl.getDocuments("cb", "rooms"))));
        assertEquals("m", ids(result(() -> FirestoreManagerImpl.getDocumentsSubCollection("cb", "rooms", "a", "members"))));
    }

    @Test
    public void whereQueriesReturnOnlyDocumentsMatchingEveryFilter() throws Exception {
        CollectionReference items = db.collection("items");
        put(items, "1", "id", "1", "kind", "gem", "open", true);
        put(items, "2", "id", "2", "kind", "gem", "open", false);
        put(items, "3", "id", "3", "kind", "coin", "open", true);
        put(items, "4", "id", "4", "open", true);

        // kind=gem matches documents 1 and 2. Document 4 has no kind field, so it never matches.
        assertEquals("12", ids(result(() -> FirestoreManagerImpl.getDocumentsWhereEqualString("cb", "items", "kind", "gem"))));
        // Adding open=true keeps only document 1, so every filter must hold at once.
        assertEquals("1", ids(result(() -> FirestoreManagerImpl.getDocumentsWhereEqualStringBool("cb", "items", "kind", "gem", "open", true))));
        // coin with open=false matches nothing, and the empty result is an empty string rather
        // than "[]".
        assertEquals("", result(() -> FirestoreManagerImpl.getDocumentsWhereEqualStringBool("cb", "items", "kind", "coin", "open", false)));
    }

    @Test
    public void missingDocumentsAndEmptyCollectionsSendEmptyString() {
        put(db.collection("empty"), "d", "id", "d");

        // A missing document id, a collection with no documents and a subcollection that was never
        // written each yield the empty string.
        assertEquals("", result(() -> FirestoreManagerImpl.getDocument("cb", "empty", "none")));
        assertEquals("", result(() -> FirestoreManagerImpl.getDocuments("cb", "nothing")));
        assertEquals("", result(() -> FirestoreManagerImpl.getDocumentsSubCollection("cb", "empty", "d", "sub")));
    }
}
