/*
 * Holds every setting of one request: address, method, form params or JSON body, headers, extras,
 * files, parser, result type, callback, cache, and identifying numbers and keys.
 * RequestParams.Builder writes the fields directly and hands out clones that own their maps, so a
 * builder may keep changing after a build.
 */
package zalridex.request;

import zalridex.base.Callback;
import zalridex.request.cache.CacheParam;
import zalridex.request.parser.Parser;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/** What a built request holds, for the caller that sends it. */
public class Params implements Cloneable {
    /**
     * Package-private, so only code in zalridex.request writes them; others read them through the
     * accessors.
     */
    int mFlag;
    String mUrl;
    HttpMethod mMethod;
    Map<String, String> mParams = new LinkedHashMap<>();
    String mJsonParams;
    Map<String, String> mHeaders = new LinkedHashMap<>();
    Map<String, String> mExtras = new LinkedHashMap<>();
    Map<String, String> mFiles = new LinkedHashMap<>();
    Parser mParser;
    Type mType;
    Callback<?> mCallback;
    int mTag;
    String mUniqueKey;
    int mTransition;
    CacheParam mCache;
    Class<?> mEncloseClass;

    public int flag() {
        return mFlag;
    }

    public String url() {
        return mUrl;
    }

    public HttpMethod method() {
        return mMethod;
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller show in this request.
     */
    public Map<String, String> params() {
        return mParams;
    }

    public String jsonParams() {
        return mJsonParams;
    }

    public Map<String, String> headers() {
        return mHeaders;
    }

    public Map<String, String> extras() {
        return mExtras;
    }

    public Map<String, String> files() {
        return mFiles;
    }

    public Parser parser() {
        return mParser;
    }

    public Type type() {
        return mType;
    }

    public Callback<?> callback() {
        return mCallback;
    }

    public int tag() {
        return mTag;
    }

    public String uniqueKey() {
        return mUniqueKey;
    }

    public int transition() {
        return mTransition;
    }

    public CacheParam cache() {
        return mCache;
    }

    public Class<?> encloseClass() {
        return mEncloseClass;
    }

    @Override
    protected Params clone() {
        try {
            // super.clone copies fields by reference, so the four maps are then swapped for fresh
            // ones in the same order, while parser, type, callback and cache stay shared.
            Params copy = (Params) super.clone();
            copy.mParams = new LinkedHashMap<>(mParams);
            copy.mHeaders = new LinkedHashMap<>(mHeaders);
            copy.mExtras = new LinkedHashMap<>(mExtras);
            copy.mFiles = new LinkedHashMap<>(mFiles);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, as the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
