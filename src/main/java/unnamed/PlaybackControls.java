/*
 * Empty interface that only extends PlayerBase, adding no members.
 */
package unnamed;

public interface PlaybackControls extends PlayerBase {
}
