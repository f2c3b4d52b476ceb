package unnamed;

/**
 * 将 {@link ConversionSource} 转为 {@link ConversionResult}。
 */
public interface Converter
{
    /**
     * 将来源转换为结果。
     */
    ConversionResult create(ConversionSource source);
}
