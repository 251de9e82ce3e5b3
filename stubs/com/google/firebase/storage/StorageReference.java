/*
 * Stand-in for a Firebase Storage object's reference: a file in the bucket's folder (see
 * FirebaseStorage).
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(this, bytes);
    }

    /** A file: URL that opens the stored bytes; fails for an object never uploaded. */
    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + file));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}
