/*
 * Names an array type by appending "Array" to its element type's name, computed once in the
 * constructor, so an element named x yields "xArray".
 */
package unnamed;

public final class PrimitiveArrayType extends ArrayTypeBase {

    public final String arrayName;

    @Override
    public final String getName() {
        return arrayName;
    }

    public PrimitiveArrayType(ElementType primitive) {
        super(primitive);
        
        this.arrayName = primitive.getName() + "Array";
    }
    
}
