/*
 * Builds a Params step by step: each setter writes one field of a single Params owned by the
 * builder and returns the builder for chaining. Map setters add to what is already there, so a
 * later put of the same key replaces the value but keeps the key's first position. build() hands
 * out a clone, so the builder can go on and build again.
 */
package zalridex.request;

import zalridex.base.Callback;
import zalridex.request.cache.CacheParam;
import zalridex.request.parser.Parser;

import java.lang.reflect.Type;
import java.util.Map;

public class RequestParams {

    public static class Builder {
        /**
         * Owned by this builder only; it never leaves except as a clone.
         */
        private final Params mParams = new Params();

        public Builder() {
            // Flag 0 unless the other constructor is used.
            this(0);
        }

        public Builder(int flag) {
            mParams.mFlag = flag;
        }

        public Builder url(String url) {
            mParams.mUrl = url;
            return this;
        }

        public Builder method(HttpMethod method) {
            mParams.mMethod = method;
            return this;
        }

        public Builder params(Map<String, String> params) {
            // A null map adds nothing, while null keys or values inside a given map are kept as
            // they are.
            if (params != null) {
                mParams.mParams.putAll(params);
            }
            return this;
        }

        public Builder param(String key, String value) {
            // A null value skips the call, so the key stays absent rather than mapped to null;
            // e.g. param("a", null) then param("a", "1") leaves only a=1.
            if (value != null) {
                mParams.mParams.put(key, value);
            }
            return this;
        }

        public Builder jsonParams(String json) {
            mParams.mJsonParams = json;
            return this;
        }

        public Builder header(String key, String value) {
            // Unlike param, a null value is stored as it is.
            mParams.mHeaders.put(key, value);
            return this;
        }

        public Builder header(Map<String, String> headers) {
            mParams.mHeaders.putAll(headers);
            return this;
        }

        public Builder extra(String key, String value) {
            mParams.mExtras.put(key, value);
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            mParams.mExtras.putAll(extras);
            return this;
        }

        public Builder file(String name, String path) {
            mParams.mFiles.put(name, path);
            return this;
        }

        public Builder parser(Parser parser) {
            mParams.mParser = parser;
            return this;
        }

        public Builder setType(Type type) {
            mParams.mType = type;
            return this;
        }

        public Builder setCallback(Callback<?> callback) {
            mParams.mCallback = callback;
            return this;
        }

        public Builder tag(int tag) {
            mParams.mTag = tag;
            return this;
        }

        public Builder uniqueKey(String uniqueKey) {
            mParams.mUniqueKey = uniqueKey;
            return this;
        }

        public Builder bindTransition(int transition) {
            mParams.mTransition = transition;
            return this;
        }

        public Builder cache(CacheParam cache) {
            mParams.mCache = cache;
            return this;
        }

        public Builder setEncloseClass(Class<?> encloseClass) {
            mParams.mEncloseClass = encloseClass;
            return this;
        }

        /** A copy, so that building again from this builder leaves it as it was. */
        public Params build() {
            // Later setter calls change the builder's instance, not this copy's maps; shared
            // objects such as the parser stay the same ones.
            return mParams.clone();
        }
    }
}
