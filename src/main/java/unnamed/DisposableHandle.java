/*
 * A one-method interface: implementers supply dispose(), which takes nothing and returns nothing.
 */
package unnamed;

public interface DisposableHandle {
    void dispose();
}
