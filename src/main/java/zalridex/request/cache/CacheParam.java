/*
 * Carries a request's cache key generator; the setter returns this so that calls can be chained.
 */
package zalridex.request.cache;

public class CacheParam {
    private CacheKeyGenerator mCacheKeyGenerator;

    public CacheParam setCacheKeyGenerator(CacheKeyGenerator keyGenerator) {
        mCacheKeyGenerator = keyGenerator;
        return this;
    }

    public CacheKeyGenerator cacheKeyGenerator() {
        return mCacheKeyGenerator;
    }
}
