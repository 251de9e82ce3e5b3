package com.sydanex.fireadmin;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives push messages for the topics that subscribe names.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static void subscribe(String topic){
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
