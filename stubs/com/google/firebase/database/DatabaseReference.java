// Stand-in for the Firebase realtime database client: a reference addresses one node of the
// process-wide JSON tree in FirebaseDatabase by its slash-separated path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Stores the object's fields at this node, replacing what was there; null removes the node. */
    public void setValue(Object value) {
        JsonElement tree = new Gson().toJsonTree(value);
        synchronized (FirebaseDatabase.root) {
            JsonObject parent = FirebaseDatabase.root;
            String[] names = names();
            for (int i = 0; i < names.length - 1; i++) {
                JsonElement next = parent.get(names[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(names[i], next);
                }
                parent = next.getAsJsonObject();
            }
            if (tree.isJsonNull()) {
                parent.remove(names[names.length - 1]);
            } else {
                parent.add(names[names.length - 1], tree);
            }
        }
    }

    /** Delivers a snapshot of this node on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                synchronized (FirebaseDatabase.root) {
                    node = FirebaseDatabase.root;
                    for (String name : names()) {
                        node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
                    }
                    node = node == null ? null : node.deepCopy();
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
    }

    private String[] names() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
