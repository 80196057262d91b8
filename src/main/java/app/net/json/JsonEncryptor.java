package app.net.json;

import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypts a request for the backend's encrypted endpoint (encryptedData.php), which takes the
 * payment details. The body sent is a JSON object {"encryptedData": "..."} whose value is the
 * Base64 (no line breaks) of a fresh 16-byte IV followed by the request JSON (UTF-8) encrypted
 * with AES/CBC/PKCS5Padding under the key the endpoint shares with the app.
 */
public class JsonEncryptor {

    private static final byte[] KEY = {
            0x45, 0x03, 0x7B, (byte) 0x9d, 0x57, (byte) 0xA4, 0x03, (byte) 0x85,
            0x74, 0x15, (byte) 0xa5, 0x1a, (byte) 0xde, 0x0D, 0x06, (byte) 0x9d
    };
    /**
     * One SecureRandom serves all calls; it is safe to share between threads.
     */
    private static final SecureRandom random = new SecureRandom();

    public String encrypt(JSONObject request) {
        try {
            // A fresh random IV for every request, so equal requests encrypt differently. It
            // travels unencrypted as the first 16 bytes.
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            // String.valueOf turns a null request into the text "null" instead of throwing.
            // Padding rounds up to whole 16-byte blocks: a 20-byte request gives 32 bytes, so the
            // payload is 48 bytes and 64 Base64 characters.
            byte[] encrypted = cipher.doFinal(String.valueOf(request).getBytes("UTF-8"));
            byte[] payload = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, payload, 0, iv.length);
            System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
            JSONObject body = new JSONObject();
            // NO_WRAP keeps the Base64 on one line inside the JSON string.
            body.put("encryptedData", Base64.encodeToString(payload, Base64.NO_WRAP));
            return body.toString();
        } catch (GeneralSecurityException e) {
            Log.d("JsonEncryptor", "could not encrypt the request " + e);
        } catch (java.io.UnsupportedEncodingException e) {
            Log.d("JsonEncryptor", "could not encrypt the request " + e);
        } catch (JSONException e) {
            Log.d("JsonEncryptor", "could not encrypt the request " + e);
        }
        // Nothing readable is sent when encryption fails; the endpoint then refuses the request.
        return "";
    }
}
