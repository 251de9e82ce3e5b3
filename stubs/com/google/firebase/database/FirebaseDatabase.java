/*
 * Stand-in for the Firebase Realtime Database (client and server in one, in-process): the real
 * client isn't served here and there is no server to reach. One tree of data per database URL,
 * shared by every caller of that URL in the process.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> DATABASES = new HashMap<>();

    final String url;
    /** A leaf (String, Long, Double, Boolean), a Map of children, or null. Never changed in place. */
    private Object root;
    private final Map<ValueEventListener, DatabaseReference> watchers = new LinkedHashMap<>();

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        return DATABASES.computeIfAbsent(app.getOptions().getDatabaseUrl().replaceAll("/+$", ""), FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        if (!url.startsWith(this.url)) {
            throw new IllegalArgumentException("Invalid URL (" + url + ") for the database " + this.url);
        }
        return getReference(URLDecoder.decode(url.substring(this.url.length()).replace("+", "%2B"), StandardCharsets.UTF_8));
    }

    synchronized Object read(List<String> path) {
        return walk(root, path);
    }

    /** What lies under node at the keys of path, or null. */
    static Object walk(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, normalize(value));
        for (Map.Entry<ValueEventListener, DatabaseReference> watcher : watchers.entrySet()) {
            List<String> other = watcher.getValue().path;
            int common = Math.min(other.size(), path.size());
            if (other.subList(0, common).equals(path.subList(0, common))) {
                deliver(watcher.getValue(), watcher.getKey());
            }
        }
    }

    synchronized void watch(DatabaseReference ref, ValueEventListener listener) {
        watchers.put(listener, ref);
    }

    /** Calls the listener later on the main looper with the data then at ref, as the client does. */
    void deliver(final DatabaseReference ref, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(ref, read(ref.path)));
            }
        });
    }

    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map ? new HashMap<>(asNode(node)) : new HashMap<>();
        Object child = put(children.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            children.remove(path.get(depth));
        } else {
            children.put(path.get(depth), child);
        }
        return children.isEmpty() ? null : children;
    }

    /** Copies a written value into the tree's types: whole numbers become Long, others Double. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> children = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    children.put(entry.getKey().toString(), child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        throw new IllegalArgumentException("Can't store a " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asNode(Object node) {
        return (Map<String, Object>) node;
    }
}
