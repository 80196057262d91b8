// Stand-in for Firebase's FirebaseInstanceId: the push token of this install, a random id made
// once and kept in the app's preferences; getToken is null until a Firebase service of the app
// has started.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String PREFS = "firebase_instance_id";
    private static final String TOKEN_KEY = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context context;

    private FirebaseInstanceId() {
    }

    /** Gives the instance the app context; called by the Firebase services when they start. */
    public static void attach(Context appContext) {
        INSTANCE.context = appContext;
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(TOKEN_KEY, token).apply();
        }
        return token;
    }
}
