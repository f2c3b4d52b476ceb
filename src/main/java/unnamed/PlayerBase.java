/*
 * Declares an empty interface: it has no methods, so implementing it adds no obligations.
 */
package unnamed;

public interface PlayerBase {
}
