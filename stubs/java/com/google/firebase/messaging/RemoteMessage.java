// Stand-in for Firebase's RemoteMessage: one push message. getData gives its data, the key/value
// pairs the message was sent with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<String, String>();

    /** A message whose data are the extras it was delivered with, each as a string. */
    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Every non-null extra is kept, unlike Firebase, which leaves out its reserved keys.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
