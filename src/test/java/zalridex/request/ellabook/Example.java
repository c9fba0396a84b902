/*
 * Prints, field by field, one request of each kind made through app-style subclasses: a cached
 * POST, a printed GET, an avatar upload, a log upload, a download and a signed POST, followed by
 * an AES round trip. It asserts nothing. show reads only Params accessors, so the output reflects
 * exactly the built values.
 */
package zalridex.request.ellabook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import zalridex.request.Params;

import java.util.HashMap;
import java.util.Map;

/** Runs each job once, as an app does, and prints what it gives: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Shared by getPubParams and the final round trip, so both use the same key.
     */
    static final String AES_KEY = "ella0123456789ab";

    static class AppParam extends BaseParam {
        AppParam(String method) {
            super(method);
        }

        @Override
        protected String getUid() {
            return "reader-42";
        }

        @Override
        protected String getServer(String method) {
            return "http://localhost:8080/";
        }

        @Override
        protected Map<String, String> getPubParams(String method, String content) {
            Map<String, String> params = new HashMap<>();
            params.put("method", method);
            // The content is AES-encrypted before it becomes a param, so the printed content is
            // ciphertext.
            params.put("content", AesUtil.encrypt(content, AES_KEY));
            return params;
        }
    }

    static class AppSigned extends SignedParam {
        AppSigned(String fullPath) {
            super(fullPath);
        }

        @Override
        protected String getClientId() {
            return "client-7";
        }

        @Override
        protected String getClientKey() {
            return "client-secret";
        }

        @Override
        protected String getClientArgument() {
            return "client-argument";
        }

        @Override
        protected String getServer(String method) {
            return "http://localhost:8080";
        }
    }

    static void show(String job, Params params) {
        System.out.println("== " + job + ": " + params.method() + " " + params.url());
        // The body is printed only when jsonParams is set.
        System.out.println("   params " + params.params() + (params.jsonParams() == null ? "" : " body " + params.jsonParams()));
        System.out.println("   extras " + params.extras() + " files " + params.files());
        System.out.println("   headers " + params.headers() + " unique key " + params.uniqueKey());
        // A request built without a cache has none, so cacheKeyGenerator() is only reached when
        // one is set.
        if (params.cache() != null) {
            System.out.println("   cache key " + params.cache().cacheKeyGenerator().getKey(params));
        }
    }

    @Test
    public void run() {
        // Sends Robolectric's android.util.Log output to stdout, so logged lines appear among the
        // printed ones.
        ShadowLog.stream = System.out;
        Params list = new AppParam("book.list").param("page", 1).param("size", 20)
                .useCache(new ExpandedKeyGenerator()).post();
        show("request (post, cached)", list);
        show("request (get, printed)", new AppParam("book.info").param("bookId", "b7").param("lang", "en").print().get());
        show("upload avatar", new AppParam("user.avatar").param("userId", "reader-42")
                .file("avatar", "/sdcard/avatar.png").upload().getParams());
        show("upload logs", new AppParam("app.logs").uploadLogs("started\nopened b7").getParams());
        // download is static and needs no subclass.
        show("download", BaseParam.download("http://localhost:8080/files/b7.zip", "/sdcard/b7.zip"));
        show("signed request", new AppSigned("open/book/info").param("bookId", "b7").param("lang", "en")
                .sVersion("3").post());
        String secret = AesUtil.encrypt("{\"page\":1,\"size\":20}", AES_KEY);
        System.out.println("== AES: " + secret + " -> " + AesUtil.decrypt(secret, AES_KEY));
        // Expected to print null, as the tests show decrypt giving null for a wrong key.
        System.out.println("== AES with a wrong key: " + AesUtil.decrypt(secret, "wrong0123456789a"));
    }
}
