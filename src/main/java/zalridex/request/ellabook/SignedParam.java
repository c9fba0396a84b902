/*
 * Abstract builder for requests sent as a JSON body with signature headers. Setters mostly forward
 * to RequestParams.Builder and body fields gather in mParams. get or post then runs getParams,
 * which sets the cache extras, lets putPubParams add shared fields, serializes the body once and
 * signs it in genHeaders. Subclasses provide the client id, key and argument used for signing,
 * plus an optional uid and server. The content MD5 and the signature cover exactly the string sent
 * as jsonParams.
 */
package zalridex.request.ellabook;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;

import zalridex.base.Callback;
import zalridex.request.HttpMethod;
import zalridex.request.Params;
import zalridex.request.RequestParams;
import zalridex.request.cache.CacheKeyGenerator;
import zalridex.request.cache.CacheParam;
import zalridex.request.parser.Parser;
import zalridex.request.util.UrlFormatter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SignedParam {
    private String fullPath;
    /**
     * Sent as the s-version header and therefore covered by the signature. sVersion replaces it.
     */
    private String s_version = "2";
    private String s_mode = "release";
    protected JSONObject mParams;
    /**
     * A TreeMap keeps header names in case-sensitive sorted order, so the signing helpers always
     * get a fixed order. Uppercase names such as X-Ca-Signature-Headers sort ahead of the
     * lowercase s- names.
     */
    private Map<String, String> mHeaders;

    private RequestParams.Builder mBuilder;
    private boolean printParams;

    private CacheParam mCacheParam;
    private boolean customKey;
    private CacheKeyGenerator mCacheKeyGenerator;

    public SignedParam(String fullPath) {
        // Adds a leading slash if it is missing, so api/x becomes /api/x. The same value then
        // serves as URL path, method extra, default unique key and signed path.
        this.fullPath = checkFullPath(fullPath);
        mParams = new JSONObject();
        mHeaders = new TreeMap<>();
        mBuilder = new RequestParams.Builder(1);
    }

    protected abstract String getClientId();
    protected abstract String getClientKey();
    protected abstract String getClientArgument();

    private String checkFullPath(String fullPath) {
        return fullPath.startsWith("/") ? fullPath : "/" + fullPath;
    }

    public SignedParam param(String key, Object value) {
        try {
            if (value != null) {
                mParams.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public SignedParam sVersion(String version) {
        s_version = version;
        return this;
    }

    public SignedParam debug() {
        s_mode = "debug";
        return this;
    }

    public SignedParam file(String name, String file) {
        mBuilder.file(name, file);
        return this;
    }

    /**
     * Goes straight to the builder, not into mHeaders, so headers added here are sent but left out
     * of the signature.
     */
    public SignedParam header(String key, String value) {
        mBuilder.header(key, value);
        return this;
    }

    public SignedParam parser(Parser parser) {
        mBuilder.parser(parser);
        return this;
    }

    public SignedParam extra(String key, String value) {
        mBuilder.extra(key, value);
        return this;
    }

    public SignedParam extras(Map<String, String> extras) {
        mBuilder.extras(extras);
        return this;
    }

    public SignedParam autoCancel() {
        mBuilder.extra("RequestConstants.auto_cancel_pending_request_key",
                "RequestConstants.auto_cancel_pending_request_yes");
        return this;
    }

    public SignedParam abortOnSameTag() {
        mBuilder.extra("RequestConstants.abort_on_same_tag", "RequestConstants.abort_on_same_tag_yes");
        return this;
    }

    public SignedParam timeout(int second) {
        mBuilder.extra("RequestConstants.request_custom_time_out", String.valueOf(second));
        return this;
    }

    public SignedParam type(Type type) {
        mBuilder.setType(type);
        return this;
    }

    public SignedParam callback(Callback<String> callback) {
        mBuilder.setCallback(callback);
        return this;
    }

    public SignedParam listType(Class clz) {
        mBuilder.setType(TypeToken.getParameterized(List.class, clz).getType());
        return this;
    }

    public SignedParam tag(int tag) {
        mBuilder.tag(tag);
        return this;
    }

    public SignedParam uniqueKey(String uniqueKey) {
        customKey = true;
        mBuilder.uniqueKey(uniqueKey);
        return this;
    }

    public SignedParam bindTransition(Activity activity) {
        mBuilder.bindTransition(activity.hashCode());
        return this;
    }

    public SignedParam bindTransition(Fragment fragment) {
        mBuilder.bindTransition(fragment.hashCode());
        return this;
    }

    public SignedParam bindTransition(android.app.Fragment fragment) {
        mBuilder.bindTransition(fragment.hashCode());
        return this;
    }

    public SignedParam print() {
        printParams = true;
        return this;
    }

    public Params get() {
        // The method is both set on the builder and passed on, because genHeaders includes it in
        // the signature.
        mBuilder.method(HttpMethod.GET);
        return getParams(HttpMethod.GET);
    }

    public Params post() {
        mBuilder.method(HttpMethod.POST);
        return getParams(HttpMethod.POST);
    }

    public SignedParam useCache() {
        return useCache(new CacheParam(), null);
    }

    public SignedParam useCache(CacheKeyGenerator keyGenerator) {
        return useCache(new CacheParam(), keyGenerator);
    }

    public SignedParam useCache(CacheParam cacheParam) {
        return useCache(cacheParam, null);
    }

    public SignedParam useCache(CacheParam cacheParam, CacheKeyGenerator generator) {
        mCacheParam = cacheParam;
        mCacheKeyGenerator = generator;
        return this;
    }

    /**
     * Runs before the body is serialized, so fields that subclasses put into mParams here end up
     * in both the content and the signature.
     */
    protected void putPubParams() {}

    protected String getUid() {
        return null;
    }

    protected String getServer(String method) {
        return null;
    }

    private Params getParams(HttpMethod method) {
        extra("uid", getUid());
        extra("method", fullPath);
        // Without an explicit uniqueKey, fullPath alone is the key, so requests to the same path
        // with different bodies share it.
        if (!customKey) {
            mBuilder.uniqueKey(fullPath);
        }
        if (mCacheParam != null) {
            mCacheParam.setCacheKeyGenerator(new DefaultKeyGenerator(mCacheKeyGenerator));
        }
        putPubParams();
        // Serialized once and reused for the MD5 header, the signature and jsonParams, so all
        // three see the identical string.
        String content = mParams.toString();
        genHeaders(method, content);
        if (printParams) {
            Log.d("xrequest", mParams.toString());
        }
        // mHeaders is attached only after genHeaders has filled it, so every signing header goes
        // out with the request.
        return mBuilder.url(UrlFormatter.getUrl(getServer(""), fullPath))
                .jsonParams(content)
                .header(mHeaders)
                .cache(mCacheParam)
                .setEncloseClass(EllaBean.class)
                .build();
    }

    private void genHeaders(HttpMethod method, String content) {
        // Order matters here. The signature is computed over the headers present so far, then
        // s-sign is added, and only after that is the signature header list built, from a map that
        // already holds s-sign.
        mHeaders.put("s-mode", s_mode);
        mHeaders.put("s-version", s_version);
        mHeaders.put("s-app-key", getClientId());
        // Timestamp and nonce are new on each call, so each get or post yields a different
        // signature even for the same body.
        mHeaders.put("s-timestamp", SignedTools.genTimestamp());
        mHeaders.put("s-nonce", SignedTools.genUUID());
        mHeaders.put("s-content-md5", SignedTools.genContentMd5(content, getClientArgument()));
        String sign = SignedTools.genSign(method, mHeaders, mParams, fullPath, getClientKey());
        mHeaders.put("s-sign", sign);
        mHeaders.put("X-Ca-Signature-Headers", SignedTools.genSignatureHeader(mHeaders));
    }
}
