/*
 * Turns a built request into the string its cache entry is stored under.
 */
package zalridex.request.cache;

import zalridex.request.Params;

public interface CacheKeyGenerator {
    String getKey(Params params);
}
