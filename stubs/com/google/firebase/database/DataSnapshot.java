/*
 * Stand-in for the Firebase Realtime Database client's snapshot: the data at a reference when it
 * was read (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object data;

    DataSnapshot(DatabaseReference ref, Object data) {
        this.ref = ref;
        this.data = data;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The leaf's value, or a Map of the children for a node; null where nothing is stored. */
    public Object getValue() {
        return data;
    }

    public DataSnapshot child(String path) {
        DatabaseReference child = ref.child(path);
        return new DataSnapshot(child, FirebaseDatabase.walk(data, child.path.subList(ref.path.size(), child.path.size())));
    }

    public boolean exists() {
        return data != null;
    }

    public long getChildrenCount() {
        return data instanceof Map ? ((Map<?, ?>) data).size() : 0;
    }

    /** In the service's order: keys that are integers first, by number, then the rest as strings. */
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = data instanceof Map ? new ArrayList<>(FirebaseDatabase.asNode(data).keySet()) : new ArrayList<>();
        keys.sort(DataSnapshot::compareKeys);
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : keys) {
            children.add(new DataSnapshot(ref.child(key), FirebaseDatabase.asNode(data).get(key)));
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        boolean intA = a.matches("-?\\d{1,9}");
        boolean intB = b.matches("-?\\d{1,9}");
        if (intA && intB) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        return intA == intB ? a.compareTo(b) : intA ? -1 : 1;
    }
}
