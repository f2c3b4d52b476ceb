/*
 * Marker interface extending BaseDecoder and declaring no members of its own.
 */
package unnamed;

public interface ContentDecoder extends BaseDecoder {
}
