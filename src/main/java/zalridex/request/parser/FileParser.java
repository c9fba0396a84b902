/*
 * Parser with no members of its own, used for file downloads.
 */
package zalridex.request.parser;

public class FileParser implements Parser {
}
