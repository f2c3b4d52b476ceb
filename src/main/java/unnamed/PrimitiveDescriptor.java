/*
 * Describes a primitive serial type by name and kind, with no child elements, never inline and
 * never nullable. Element lookups throw because the element count is 0.
 */
package unnamed;

public final class PrimitiveDescriptor implements SerialDescriptor {
    public final String serialName;
    public final PrimitiveKind kind;

    public PrimitiveDescriptor(String serialName, PrimitiveKind kind) {
        this.serialName = serialName;
        this.kind = kind;
    }

    @Override
    public String getSerialName() {
        return this.serialName;
    }

    @Override
    public SerialKind getKind() {
        return this.kind;
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public int getElementsCount() {
        return 0;
    }

    /**
     * All three element accessors throw for every index, including 0, since there are no elements.
     */
    @Override
    public String getElementName(int index) {
        throw new IllegalStateException(("Primitive descriptor does not have elements").toString());
    }

    @Override
    public boolean isElementOptional(int index) {
        throw new IllegalStateException(("Primitive descriptor does not have elements").toString());
    }

    @Override
    public SerialDescriptor getElementDescriptor(int index) {
        throw new IllegalStateException(("Primitive descriptor does not have elements").toString());
    }

    @Override
    public String toString() {
        return "PrimitiveDescriptor(" + this.serialName + ')';
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        // Equal only to another PrimitiveDescriptor with the same serialName and kind, the same
        // two fields that hashCode combines.
        if(other instanceof PrimitiveDescriptor && Intrinsics.areEqual(this.serialName, ((PrimitiveDescriptor)other).serialName) && Intrinsics.areEqual(this.kind, ((PrimitiveDescriptor)other).kind)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Computed as the kind hash times 31 plus the name hash; a kind hash of 2 and a name hash
        // of 5 give 67.
        return this.kind.hashCode() * 0x1F + this.serialName.hashCode();
    }
}
