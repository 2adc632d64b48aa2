// Stand-in for Cloud Firestore (not served by any registry): one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (firestore) {
            // The task is complete on return, while Firestore's get completes later.
            return Tasks.forResult(new DocumentSnapshot(firestore.documents(collectionPath).get(id)));
        }
    }
}
