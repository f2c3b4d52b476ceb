/*
 * Lets a child report a cancellation cause and reach its parent Job.
 */
package unnamed;

public interface ChildHandle {
    boolean childCancelled(Throwable cause);
    Job getParent();
}
