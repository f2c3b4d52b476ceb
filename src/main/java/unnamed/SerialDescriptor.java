/*
 * Interface reporting a type's name, kind, inline and nullable flags, and each indexed element's
 * name, optionality and descriptor.
 */
package unnamed;

public interface SerialDescriptor {
    String getSerialName();
    SerialKind getKind();
    boolean isInline();
    boolean isNullable();
    int getElementsCount();
    String getElementName(int index);
    boolean isElementOptional(int index);
    SerialDescriptor getElementDescriptor(int index);
}
