// Stand-in for Cloud Firestore (not served by any registry): a read document, mapped onto the public
// fields of a class of the same names.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T value = valueType.newInstance();
            // Only public fields are filled, with values as stored; Firestore also uses setters
            // and converts number types.
            for (Field field : valueType.getFields()) {
                if (data.containsKey(field.getName())) {
                    field.set(value, data.get(field.getName()));
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("can't map the document onto " + valueType.getName(), e);
        }
    }
}
