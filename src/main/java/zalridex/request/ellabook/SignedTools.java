/*
 * Makes the pieces of a signed request: a millisecond timestamp, a random nonce, a body MD5, an
 * HMAC-SHA256 signature and the list of signed header names. genSign and genSignatureHeader share
 * signedHeaders, so the list names exactly the headers that went into the signature. Because
 * s-sign is left out, the signature can be added to the same map afterwards, and recomputing it
 * gives the same value.
 */
package zalridex.request.ellabook;

import android.util.Base64;

import zalridex.request.HttpMethod;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SignedTools {

    public static String genTimestamp() {
        // Milliseconds since the epoch, written as decimal digits.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String genUUID() {
        return UUID.randomUUID().toString();
    }

    /** Base64 of the MD5 of the content followed by the client argument. */
    public static String genContentMd5(String content, String clientArgument) {
        try {
            // Plain string concatenation, so a null content becomes the text null; the bytes are
            // UTF-8, and NO_WRAP keeps the Base64 on one line.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(utf8(content + clientArgument));
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 of the HMAC-SHA256, keyed by the client key, of the method, each signed header as
     * "name:value" in name order, and the path with the params as a query sorted by name, a line each.
     */
    public static String genSign(HttpMethod method, Map<String, String> headers, JSONObject params,
                                 String path, String clientKey) {
        // E.g. POST with headers s-b:2, s-a:1 and x:3, params {b:2,a:1} and path /p gives the
        // lines POST, s-a:1, s-b:2 and /p?a=1&b=2.
        StringBuilder text = new StringBuilder(method.name()).append('\n');
        for (Map.Entry<String, String> header : signedHeaders(headers).entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        text.append(path);
        Map<String, Object> sorted = new TreeMap<>();
        // Keys are copied into a TreeMap, so the query order follows the names, not the JSON
        // object's own order.
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            sorted.put(key, params.opt(key));
        }
        char separator = '?';
        for (Map.Entry<String, Object> param : sorted.entrySet()) {
            // Values go in as their toString text and are not URL-encoded; with no params, no '?'
            // is added.
            text.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(utf8(clientKey), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(utf8(text.toString())), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The names of the signed headers, in name order, joined by ','. */
    public static String genSignatureHeader(Map<String, String> headers) {
        return String.join(",", signedHeaders(headers).keySet());
    }

    /** The headers that are signed: the "s-" ones but "s-sign". */
    private static Map<String, String> signedHeaders(Map<String, String> headers) {
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // The match is case-sensitive, so a name such as S-x is not signed.
            if (header.getKey().startsWith("s-") && !header.getKey().equals("s-sign")) {
                signed.put(header.getKey(), header.getValue());
            }
        }
        return signed;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
