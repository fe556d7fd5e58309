package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase instance ids, whose tokens need Google's servers: one id generated for
 * the life of the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
