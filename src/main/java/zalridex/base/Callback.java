/*
 * Empty generic marker type that Params stores and returns unchanged.
 */
package zalridex.base;

public interface Callback<T> {
}
