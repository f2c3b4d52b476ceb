/*
 * Empty abstract base; SerialDescriptor.getKind returns one, and PrimitiveKind extends it.
 */
package unnamed;

public abstract class SerialKind {
}
