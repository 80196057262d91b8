// Stand-in for the Zopim chat SDK's ZopimChat: no chat service behind it. It keeps the account
// key, settings and visitor the app sets; ending the chat forgets the visitor.
package com.zopim.android.sdk.api;

import android.content.Context;

import com.zopim.android.sdk.model.VisitorInfo;

public final class ZopimChat {
    static String accountKey;
    static boolean fileSending;
    static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static Config init(String key) {
        accountKey = key;
        return new Config();
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    /** The current chat session. */
    public static ZopimChat resume(Context context) {
        return new ZopimChat();
    }

    public void endChat() {
        visitorInfo = null;
    }

    /** No push token is ever registered for chat here, so there is nothing to clear. */
    public static void clearPushToken() {
    }

    public static final class Config {
        Config() {
        }

        public Config fileSending(boolean enabled) {
            fileSending = enabled;
            return this;
        }
    }
}
