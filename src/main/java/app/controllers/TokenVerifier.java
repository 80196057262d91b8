package app.controllers;

import android.app.Activity;
import android.util.Log;

import app.net.json.JsonHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server what the token of an e-mailed link is for (resetting or setting a password,
 * a new membership, or verifying the e-mail address) and whether it is still valid.
 */
public class TokenVerifier {

    /**
     * The codes are the "tokenType" numbers of the verifyToken reply.
     */
    public enum TokenType {
        RESET_PASSWORD_TOKEN(1),
        SET_PASSWORD_TOKEN(2),
        NEW_MEMBERSHIP_TOKEN(3),
        VERIFY_EMAIL_TOKEN(4);

        public final int code;

        TokenType(int code) {
            this.code = code;
        }

        /**
         * Null for a code no type has, including the 0 used for a missing "tokenType".
         */
        public static TokenType fromCode(int code) {
            for (TokenType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    public interface ResultCallback {
        /**
         * verify always passes true or false here, never null; tokenType may be null.
         */
        void onResult(Boolean isValid, String message, TokenType tokenType);
    }

    public Activity activity;
    public String token;

    public TokenVerifier(Activity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    /**
     * Posts the token; the callback gets valid only for a reply with "success" true and a known
     * "data.tokenType", and the reply's "message" (for a failed request, a general one).
     */
    public void verify(final ResultCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", "verifyToken");
            data.put("token", token);
        } catch (JSONException e) {
            Log.d("error", "caught exception in verify in TokenVerifier " + e);
        }
        JsonHandler jsonHandler = new JsonHandler(activity);
        jsonHandler.postJsonWithListener(data, true, new JsonHandler.ResponseListener() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                // "Something's wrong" is used for any reply without a "message", failed requests
                // included.
                String message = response.optString("message", "Something's wrong");
                TokenType tokenType = null;
                JSONObject result = response.optJSONObject("data");
                if (result != null) {
                    tokenType = TokenType.fromCode(result.optInt("tokenType", 0));
                }
                // A known type alone is not enough: the request and the server's "success" must
                // hold too. The type is handed on even when valid is false.
                boolean valid = success && response.optBoolean("success", false) && tokenType != null;
                callback.onResult(valid, message, tokenType);
            }
        });
    }
}
