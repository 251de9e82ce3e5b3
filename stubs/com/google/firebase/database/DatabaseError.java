/*
 * Stand-in for the Firebase Realtime Database client's error, which onCancelled takes. The
 * in-process database (see FirebaseDatabase) never cancels a listener.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
