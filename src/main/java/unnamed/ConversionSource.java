/*
 * An empty marker interface; it declares no methods at all.
 */
package unnamed;

public interface ConversionSource {
}
