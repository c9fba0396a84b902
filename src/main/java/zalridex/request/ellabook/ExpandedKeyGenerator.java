/*
 * Builds a cache key as method:uid:content from the two extras and the content request parameter.
 * A missing value appears as the text null.
 */
package zalridex.request.ellabook;

import zalridex.request.Params;
import zalridex.request.cache.CacheKeyGenerator;

public class ExpandedKeyGenerator implements CacheKeyGenerator {

    @Override
    public String getKey(Params params) {
        String method = params.extras().get("method");
        String uid = params.extras().get("uid");
        String param = params.params().get("content");
        return method + ":" + uid + ":" + param;
    }
}
