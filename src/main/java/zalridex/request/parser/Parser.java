/*
 * Empty type of the parser a request carries in Params.
 */
package zalridex.request.parser;

public interface Parser {
}
