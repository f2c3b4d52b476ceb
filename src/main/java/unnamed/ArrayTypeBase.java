/*
 * Base for array element types, holding the ElementType of their elements.
 */
package unnamed;

public abstract class ArrayTypeBase implements ElementType {
    public final ElementType elementType;

    public ArrayTypeBase(ElementType elementType) {
        this.elementType = elementType;
    }
}
