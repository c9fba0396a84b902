/*
 * Robolectric tests of request building, run through small subclasses that supply a fixed uid,
 * server, public params and client credentials. They check that a built request keeps every
 * option, how service, upload, log and download URLs are formed, the cache keys, and the signed
 * headers and their signature. They also check that AES decryption returns null on bad input.
 * Robolectric supplies the android classes, such as Base64 and Activity, on the JVM.
 */
package zalridex.request.ellabook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalridex.base.Callback;
import zalridex.request.HttpMethod;
import zalridex.request.Params;
import zalridex.request.parser.FileParser;
import zalridex.request.parser.Parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EllabookTest {

    /** As an app does: its server, uid and public params. */
    static class AppParam extends BaseParam {
        AppParam(String method) {
            super(method);
        }

        @Override
        protected String getUid() {
            return "u1";
        }

        @Override
        protected String getServer(String method) {
            return "http://localhost/api/";
        }

        @Override
        protected Map<String, String> getPubParams(String method, String content) {
            Map<String, String> params = new HashMap<>();
            params.put("method", method);
            params.put("content", content);
            return params;
        }
    }

    /**
     * Fixed client id, key and argument let the test recompute the MD5 and the signature itself.
     */
    static class AppSigned extends SignedParam {
        AppSigned(String fullPath) {
            super(fullPath);
        }

        @Override
        protected String getClientId() {
            return "id1";
        }

        @Override
        protected String getClientKey() {
            return "key1";
        }

        @Override
        protected String getClientArgument() {
            return "arg1";
        }

        @Override
        protected String getServer(String method) {
            return "http://localhost/open";
        }
    }

    @Test
    public void requestHoldsEveryOption() {
        Callback<String> callback = new Callback<String>() {};
        Parser parser = new FileParser();
        Activity activity = new Activity();
        // A null param value is expected to leave no trace, so content must be exactly {"page":2}.
        BaseParam request = new AppParam("book.list").param("page", 2).param("skipped", null)
                .header("h1", "v1").extra("e1", "x1").timeout(5).autoCancel().tag(7)
                .callback(callback).parser(parser).listType(String.class).bindTransition(activity);
        // Built twice from one request: the first result must still say GET after the second is
        // built as POST.
        Params first = request.get();
        Params params = request.post();

        assertEquals(HttpMethod.GET, first.method());
        assertEquals("http://localhost/api/rest/api/service", params.url());
        assertEquals(HttpMethod.POST, params.method());
        assertEquals("book.list", params.params().get("method"));
        assertEquals("{\"page\":2}", params.params().get("content"));
        assertFalse(params.params().containsKey("logs"));
        assertEquals("u1", params.extras().get("uid"));
        assertEquals("book.list", params.extras().get("method"));
        assertEquals("x1", params.extras().get("e1"));
        // Extra keys are compared as literal strings, and the timeout as the text 5.
        assertEquals("5", params.extras().get("RequestConstants.request_custom_time_out"));
        assertTrue(params.extras().containsKey("RequestConstants.auto_cancel_pending_request_key"));
        // The unique key is the service path, a colon and the method.
        assertEquals("rest/api/service:book.list", params.uniqueKey());
        assertEquals(EllaBean.class, params.encloseClass());
        assertEquals("v1", params.headers().get("h1"));
        assertEquals(7, params.tag());
        assertSame(callback, params.callback());
        assertSame(parser, params.parser());
        assertEquals(List.class, ((java.lang.reflect.ParameterizedType) params.type()).getRawType());
        // The transition is expected to equal the Activity's hashCode.
        assertEquals(activity.hashCode(), params.transition());
    }

    @Test
    public void givenContentAndUniqueKeyAreKept() {
        // An explicit content and unique key replace the ones that would otherwise be derived.
        Params params = new AppParam("book.get").param("id", 1).content("secret").uniqueKey("mine").get();
        assertEquals("secret", params.params().get("content"));
        assertEquals("mine", params.uniqueKey());
    }

    @Test
    public void uploadPostsTheFile() {
        Params params = new AppParam("avatar").file("avatar", "/tmp/a.png").upload().getParams();
        // Uploads go under rest/upload/ followed by the method name, as a POST.
        assertEquals("http://localhost/api/rest/upload/avatar", params.url());
        assertEquals(HttpMethod.POST, params.method());
        assertEquals("/tmp/a.png", params.files().get("avatar"));
    }

    @Test
    public void uploadLogsPostsTheLogs() {
        Params params = new AppParam("appLogs").uploadLogs("line1\nline2").getParams();
        // Logs go to the service path plus /appLogs, with the text kept, line breaks included, as
        // the logs param.
        assertEquals("http://localhost/api/rest/api/service/appLogs", params.url());
        assertEquals(HttpMethod.POST, params.method());
        assertEquals("line1\nline2", params.params().get("logs"));
    }

    @Test
    public void downloadGetsTheUrlItself() {
        String url = "http://localhost/files/book.zip";
        // Static: it needs no subclass or server, keeps the URL as given and carries no params.
        Params params = BaseParam.download(url, "/tmp/book.zip");
        assertEquals(url, params.url());
        assertEquals(HttpMethod.GET, params.method());
        assertTrue(params.parser() instanceof FileParser);
        assertEquals("/tmp/book.zip", params.extras().get("parser.FILE_PATH"));
        assertTrue(params.extras().containsKey("RequestConstants.abort_on_same_tag"));
        // The tag is the URL's hashCode, so two downloads of one URL get the same tag.
        assertEquals(url.hashCode(), params.tag());
        assertTrue(params.params().isEmpty());
    }

    @Test
    public void cacheKeys() {
        Params expanded = new AppParam("book.list").param("page", 1).useCache(new ExpandedKeyGenerator()).post();
        // The plain key is method:uid; the expanded one is expected to be that, then method:uid
        // again, a colon and the content JSON.
        assertEquals("book.list:u1book.list:u1:{\"page\":1}",
                expanded.cache().cacheKeyGenerator().getKey(expanded));

        Params plain = new AppParam("book.list").useCache().post();
        assertEquals("book.list:u1", plain.cache().cacheKeyGenerator().getKey(plain));
    }

    @Test
    public void signedRequestHoldsTheSignedHeaders() throws Exception {
        // debug() and sVersion("3") are expected to show up as the s-mode and s-version headers.
        SignedParam request = new AppSigned("book/info").param("bookId", "b7").sVersion("3").debug();
        Params params = request.post();

        assertEquals("http://localhost/open/book/info", params.url());
        assertEquals("{\"bookId\":\"b7\"}", params.jsonParams());
        // Signed requests carry flag 1 and send their params as a JSON body.
        assertEquals(1, params.flag());
        Map<String, String> headers = params.headers();
        assertEquals("debug", headers.get("s-mode"));
        assertEquals("3", headers.get("s-version"));
        assertEquals("id1", headers.get("s-app-key"));
        assertEquals(SignedTools.genContentMd5(params.jsonParams(), "arg1"), headers.get("s-content-md5"));
        // The list is in name order and leaves out both s-sign and X-Ca-Signature-Headers.
        assertEquals("s-app-key,s-content-md5,s-mode,s-nonce,s-timestamp,s-version",
                headers.get("X-Ca-Signature-Headers"));
        // The path, given without a leading slash, is signed with one, over the same body and the
        // final headers.
        assertEquals(SignedTools.genSign(HttpMethod.POST, headers, new JSONObject(params.jsonParams()),
                "/book/info", "key1"), headers.get("s-sign"));
        // Signed requests have no uid extra, and their method extra and unique key are the
        // slash-led path.
        assertNull(params.extras().get("uid"));
        assertEquals("/book/info", params.extras().get("method"));
        assertEquals("/book/info", params.uniqueKey());
        // Only the names list is compared between the POST and a later GET of the same request.
        assertEquals(headers.get("X-Ca-Signature-Headers"), request.get().headers().get("X-Ca-Signature-Headers"));
    }

    @Test
    public void signatureFollowsContentAndKeyOnly() throws Exception {
        Map<String, String> headers = new TreeMap<>();
        headers.put("s-app-key", "id1");
        headers.put("s-content-md5", SignedTools.genContentMd5("{\"a\":1}", "arg1"));
        headers.put("other", "not signed");
        JSONObject params = new JSONObject("{\"a\":1}");
        String sign = SignedTools.genSign(HttpMethod.GET, headers, params, "/p", "key1");

        // A different param value or a different client key must give a different signature.
        assertNotEquals(sign, SignedTools.genSign(HttpMethod.GET, headers, new JSONObject("{\"a\":2}"), "/p", "key1"));
        assertNotEquals(sign, SignedTools.genSign(HttpMethod.GET, headers, params, "/p", "key2"));
        assertNotEquals(headers.get("s-content-md5"), SignedTools.genContentMd5("{\"a\":2}", "arg1"));
        // Changing an unsigned header and adding s-sign and the name list must leave the signature
        // as it was, since signedHeaders skips all three.
        headers.put("other", "changed");
        headers.put("s-sign", sign);
        headers.put("X-Ca-Signature-Headers", SignedTools.genSignatureHeader(headers));
        assertEquals(sign, SignedTools.genSign(HttpMethod.GET, headers, params, "/p", "key1"));
        // Computed after s-sign was added, yet it lists only the two signed names.
        assertEquals("s-app-key,s-content-md5", headers.get("X-Ca-Signature-Headers"));
    }

    @Test
    public void aesRoundTripAndFailures() {
        // The round trip with a 16-character key must give the original text back.
        String key = "0123456789abcdef";
        String secret = AesUtil.encrypt("{\"page\":1}", key);
        assertEquals("{\"page\":1}", AesUtil.decrypt(secret, key));
        // Failures come back as null, not as exceptions: a wrong key, text that is not Base64, and
        // a key too short to encrypt with.
        assertNull(AesUtil.decrypt(secret, "fedcba9876543210"));
        assertNull(AesUtil.decrypt("not base64 ~", key));
        assertNull(AesUtil.encrypt("text", "short"));
    }
}
