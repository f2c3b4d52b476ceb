/*
 * An abstract subclass of SerialKind that adds no members of its own.
 */
package unnamed;

public abstract class PrimitiveKind extends SerialKind {
}
