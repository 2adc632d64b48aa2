// Stand-in for Cloud Firestore (not served by any registry): an in-memory document store that
// starts from firestore-data.json ({collection: {document id: {field: value}}}).
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    /**
     * One store per process, filled once from firestore-data.json; Firestore instead reaches the
     * project's database over the network.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        if (!collections.containsKey(collectionPath)) {
            collections.put(collectionPath, new HashMap<String, Map<String, Object>>());
        }
        return collections.get(collectionPath);
    }

    private void load() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("firestore-data.json")) {
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject documents = data.getJSONObject(name);
                for (Iterator<String> ids = documents.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONObject fields = documents.getJSONObject(id);
                    Map<String, Object> document = new HashMap<>();
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        document.put(key, fields.get(key));
                    }
                    documents(name).put(id, document);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("firestore-data.json: " + e.getMessage(), e);
        }
    }
}
