/*
 * The two request methods; SignedTools signs with the constant's name.
 */
package zalridex.request;

public enum HttpMethod {
    GET, POST
}
