package unnamed;

public final class CharSerializer implements KSerializer {
    public static final CharSerializer INSTANCE = new CharSerializer();
    /**
     * One descriptor instance is shared by every use of this serializer.
     */
    public static final PrimitiveDescriptor descriptor = new PrimitiveDescriptor("kotlin.Char", CharKind.INSTANCE);

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Unboxed before the encoder check, so a null value throws NullPointerException first.
        char charValue = (Character)value;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        encoder.encodeChar(charValue);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        return decoder.decodeChar();
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return CharSerializer.descriptor;
    }
}
