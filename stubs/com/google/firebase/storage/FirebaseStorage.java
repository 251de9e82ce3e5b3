/*
 * Stand-in for Firebase Storage (not served here, and no server to reach): a bucket is a folder
 * on this machine, under the app's cache folder, and an object is a file in it.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return new FirebaseStorage(new File(app.getApplicationContext().getCacheDir(), "firebase-storage/" + app.getOptions().getStorageBucket()));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket);
    }
}
