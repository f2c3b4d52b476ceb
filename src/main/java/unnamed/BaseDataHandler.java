/*
 * Abstract base that pins getValue to a shared default, leaves handle to subclasses, and returns
 * null from toResult.
 */
package unnamed;

public abstract class BaseDataHandler
        extends
        BaseHandler implements DataSource {
    @Override
    public final Object getValue() {
        return Defaults.VALUE;
    }

    public abstract void handle(Event event);

    public Result toResult(Object toIntern) {
        return null;
    }
}
