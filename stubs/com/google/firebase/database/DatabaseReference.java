/*
 * Stand-in for the Firebase Realtime Database client's reference: a path in the in-process tree
 * of a FirebaseDatabase (see that file).
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Throws for a key with '.', '#', '$', '[' or ']', as the client does. */
    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + pathString
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** Null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /** A String, number, Boolean or Map of those; null removes the node. Done when it returns. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    public void removeValue() {
        setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    /** Delivers the data now and again after every write at, above or below this place. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
        database.deliver(this, listener);
        return listener;
    }

    /** The full URL: the database URL, then each key percent-encoded after a "/". */
    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(database.url);
        for (String key : path) {
            url.append('/').append(URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return url.toString();
    }
}
