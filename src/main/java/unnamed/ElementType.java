/*
 * An interface whose implementers expose a name through one getter.
 */
package unnamed;

public interface ElementType {
    String getName();
}
