/*
 * Stand-in for the Firebase Realtime Database client's exception: thrown for a path that the
 * database can't hold (see DatabaseReference.child).
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
