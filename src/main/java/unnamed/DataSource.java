/*
 * A source whose single method returns its value as an Object.
 */
package unnamed;

public interface DataSource {
    Object getValue();
}
