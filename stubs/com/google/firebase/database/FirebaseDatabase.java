// Stand-in for the Firebase realtime database client (the server can't be had here): one JSON tree
// per process, shared by every reference, holds what the app stores and reads.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {
    static final JsonObject root = new JsonObject();
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
