/*
 * Fluent builder that collects JSON body fields, files, headers, cache settings and request
 * extras, then turns them into a Params through RequestParams.Builder. Most setters forward
 * straight to the wrapped builder, while body fields gather in mParams until getParams serializes
 * them. Subclasses supply the uid, the server and the final parameter map through protected hooks,
 * which all return null here. get(), post() or getParams() is the last call and reads path, method
 * and content as they stand.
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
import zalridex.request.parser.FileParser;
import zalridex.request.parser.Parser;
import zalridex.request.util.UrlFormatter;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParam {
    private String path;
    private String content;
    private String method;
    private JSONObject mParams;

    private RequestParams.Builder mBuilder;
    private boolean printParams;

    private CacheParam mCacheParam;
    private boolean customKey;
    private CacheKeyGenerator mCacheKeyGenerator;

    private String logs;

    public BaseParam() {
        this(null);
    }

    public BaseParam(String method) {
        this.method = method;
        mParams = new JSONObject();
        // Default endpoint. upload, uploadLogs and download replace it, and it forms part of the
        // default unique key.
        path = "rest/api/service";
        mBuilder = new RequestParams.Builder();
    }

    /**
     * Copies every key of json into the body and overwrites fields of the same name. A null
     * argument is ignored.
     */
    public BaseParam params(JSONObject json) {
        if (json != null) {
            Iterator<String> it = json.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                try {
                    mParams.put(key, json.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * Null values are skipped, so an earlier value under key stays in place. A JSONException is
     * only printed, and the builder carries on.
     */
    public BaseParam param(String key, Object value) {
        try {
            if (value != null) {
                mParams.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public BaseParam file(String name, String file) {
        mBuilder.file(name, file);
        return this;
    }

    /**
     * When set, getParams passes this text to getPubParams in place of the serialized fields.
     */
    public BaseParam content(String content) {
        this.content = content;
        return this;
    }

    public BaseParam header(String key, String value) {
        mBuilder.header(key, value);
        return this;
    }

    public BaseParam parser(Parser parser) {
        mBuilder.parser(parser);
        return this;
    }

    public BaseParam extra(String key, String value) {
        mBuilder.extra(key, value);
        return this;
    }

    public BaseParam extras(Map<String, String> extras) {
        mBuilder.extras(extras);
        return this;
    }

    public BaseParam autoCancel() {
        mBuilder.extra("RequestConstants.auto_cancel_pending_request_key", "RequestConstants.auto_cancel_pending_request_yes");
        return this;
    }

    public BaseParam abortOnSameTag() {
        mBuilder.extra("RequestConstants.abort_on_same_tag", "RequestConstants.abort_on_same_tag_yes");
        return this;
    }

    public BaseParam timeout(int second) {
        mBuilder.extra("RequestConstants.request_custom_time_out", String.valueOf(second));
        return this;
    }

    public BaseParam type(Type type) {
        mBuilder.setType(type);
        return this;
    }

    public BaseParam callback(Callback<String> callback) {
        mBuilder.setCallback(callback);
        return this;
    }

    public BaseParam listType(Class clz) {
        mBuilder.setType(TypeToken.getParameterized(List.class, clz).getType());
        return this;
    }

    public BaseParam tag(int tag) {
        mBuilder.tag(tag);
        return this;
    }

    public BaseParam uniqueKey(String uniqueKey) {
        customKey = true;
        mBuilder.uniqueKey(uniqueKey);
        return this;
    }

    public BaseParam bindTransition(Activity activity) {
        mBuilder.bindTransition(activity.hashCode());
        return this;
    }

    public BaseParam bindTransition(Fragment fragment) {
        mBuilder.bindTransition(fragment.hashCode());
        return this;
    }


    public BaseParam bindTransition(android.app.Fragment fragment) {
        mBuilder.bindTransition(fragment.hashCode());
        return this;
    }

    public BaseParam print() {
        printParams = true;
        return this;
    }

    /**
     * Sets POST, but a later get() resets the method to GET, so finish with post() or getParams().
     */
    public BaseParam upload() {
        mBuilder.method(HttpMethod.POST);
        path = "rest/upload/avatar";
        return this;
    }

    public BaseParam uploadLogs(String logs) {
        this.logs = logs;
        mBuilder.method(HttpMethod.POST);
        path = "rest/api/service/appLogs";
        return this;
    }

    public Params get() {
        mBuilder.method(HttpMethod.GET);
        return getParams();
    }

    public Params post() {
        mBuilder.method(HttpMethod.POST);
        return getParams();
    }

    public BaseParam useCache() {
        return useCache(new CacheParam(), null);
    }

    public BaseParam useCache(CacheKeyGenerator keyGenerator) {
        return useCache(new CacheParam(), keyGenerator);
    }

    public BaseParam useCache(CacheParam cacheParam) {
        return useCache(cacheParam, null);
    }

    public BaseParam useCache(CacheParam cacheParam, CacheKeyGenerator keyGenerator) {
        mCacheParam = cacheParam;
        mCacheKeyGenerator = keyGenerator;
        return this;
    }

    protected String getUid() {
        return null;
    }

    protected String getServer(String method) {
        return null;
    }

    /**
     * Subclasses build the request parameter map from method and content; getParams passes the
     * result to the builder's params().
     */
    protected Map<String, String> getPubParams(String method, String content) {
        return null;
    }

    public Params getParams() {
        // Serialization happens only when no explicit content exists. The result is stored in the
        // field, so a second getParams call reuses the first snapshot and ignores fields added in
        // between.
        if (content == null) {
            content = mParams.toString();
        }
        // DefaultKeyGenerator and ExpandedKeyGenerator read these uid and method extras when they
        // build cache keys.
        extra("uid", getUid());
        extra("method", method);
        // Without an explicit uniqueKey, the key is path plus method. For example,
        // rest/api/service with method m gives rest/api/service:m.
        if (!customKey) {
            mBuilder.uniqueKey(path + ":" + method);
        }
        // The caller's generator is wrapped so every cache key starts with method and uid. With no
        // generator, keys are just method:uid.
        if (mCacheParam != null) {
            mCacheParam.setCacheKeyGenerator(new DefaultKeyGenerator(mCacheKeyGenerator));
        }
        Map<String, String> params = getPubParams(method, content);
        if (printParams) {
            Log.d("xrequest", params.toString());
        }
        // UrlFormatter combines the subclass server with path. logs is added as the logs
        // parameter, and EllaBean is set as the response envelope.
        return mBuilder.url(UrlFormatter.getUrl(getServer(method), path))
                .params(params)
                .param("logs", logs)
                .cache(mCacheParam)
                .setEncloseClass(EllaBean.class)
                .build();
    }

    /**
     * Builds a GET that FileParser writes to filePath. The url serves as path, and its hashCode
     * serves as the tag used by abortOnSameTag. Because no method is set, the default unique key
     * is the url followed by :null.
     */
    public static Params download(String url, String filePath) {
        BaseParam baseParam = new BaseParam();
        baseParam.path = url;
        return baseParam.parser(new FileParser())
                .extra("parser.FILE_PATH", filePath)
                .abortOnSameTag()
                .tag(url.hashCode())
                .get();
    }
}
