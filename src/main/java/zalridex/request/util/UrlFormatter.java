/*
 * Joins a server base and a path into one URL string.
 */
package zalridex.request.util;

public class UrlFormatter {

    /** The path as given without a server, else server and path joined by exactly one '/'. */
    public static String getUrl(String server, String path) {
        if (server == null || server.isEmpty()) {
            return path;
        }
        return server.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }
}
