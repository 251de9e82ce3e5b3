/*
 * Stand-in for Firebase Cloud Messaging's client: subscribing needs Google Play services on a
 * device, which these machines lack. A subscription is recorded for the default app, in its
 * SharedPreferences "firebase_messaging" under "topics".
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private final SharedPreferences preferences;

    private FirebaseMessaging(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static FirebaseMessaging getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        return new FirebaseMessaging(context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE));
    }

    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(preferences.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        preferences.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }
}
