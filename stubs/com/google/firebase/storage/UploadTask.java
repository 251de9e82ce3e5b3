/*
 * Stand-in for a Firebase Storage upload (see FirebaseStorage): writes the bytes later on the main
 * looper, unless cancelled first, and tells play-services-tasks' listeners the outcome there.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Writes the file in a main-looper post, failing with an IOException if cancel() came first; the
 * real client uploads off the main thread and fails with a StorageException.
 */
public class UploadTask {
    private final TaskCompletionSource<TaskSnapshot> outcome = new TaskCompletionSource<>();
    private boolean cancelled;

    UploadTask(final StorageReference ref, final byte[] bytes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    outcome.setException(new IOException("The operation was cancelled."));
                    return;
                }
                try {
                    ref.file.getParentFile().mkdirs();
                    Files.write(ref.file.toPath(), bytes);
                    outcome.setResult(new TaskSnapshot(ref));
                } catch (IOException e) {
                    outcome.setException(e);
                }
            }
        });
    }

    /** True when the upload hadn't ended yet and so will fail. */
    public boolean cancel() {
        cancelled = !outcome.getTask().isComplete();
        return cancelled;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        outcome.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        outcome.getTask().addOnFailureListener(listener);
        return this;
    }

    public static class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
