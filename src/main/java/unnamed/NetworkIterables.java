/*
 * Forwards successor and predecessor lookups to a Guava Network, returning them as raw Iterables.
 */
package unnamed;

import com.google.common.graph.Network;

public abstract class NetworkIterables
{
    public static Iterable successors(Network network, Object node)
    {
        return network.successors(node);
    }

    public static Iterable predecessors(Network network, Object node)
    {
        return network.predecessors(node);
    }
}
