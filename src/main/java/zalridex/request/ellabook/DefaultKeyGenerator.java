/*
 * Builds cache keys as method:uid from the extras that getParams sets, and appends any non-null
 * key from the wrapped generator with no separator. For example, method m and uid 7 give m:7 on
 * their own, or m:7x when the wrapped generator returns x.
 */
package zalridex.request.ellabook;

import androidx.annotation.Nullable;

import zalridex.request.Params;
import zalridex.request.cache.CacheKeyGenerator;

public class DefaultKeyGenerator implements CacheKeyGenerator {

    private CacheKeyGenerator mCacheKeyGenerator;

    public DefaultKeyGenerator(CacheKeyGenerator keyGenerator) {
        mCacheKeyGenerator = keyGenerator;
    }

    @Override
    public String getKey(@Nullable Params params) {
        String method = params.extras().get("method");
        String uid = params.extras().get("uid");
        String param = mCacheKeyGenerator == null ? null : mCacheKeyGenerator.getKey(params);
        if (param == null) {
            return method + ":" + uid;
        }
        return method + ":" + uid + param;
    }
}
