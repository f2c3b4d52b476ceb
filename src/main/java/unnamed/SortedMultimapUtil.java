/*
 * Forwards get, removeAll and replaceValues to a Guava SortedSetMultimap, each in a Set-typed form
 * and a Collection-typed form that call the same method and return the same object.
 */
package unnamed;

import com.google.common.collect.SortedSetMultimap;

import java.util.Collection;
import java.util.Set;

/** Static helpers that forward to a {@link SortedSetMultimap}. */
public abstract class SortedMultimapUtil
{
    /**
     * Guava's get returns a live view of the key's values, while removeAll and replaceValues
     * return the values that were previously stored.
     */
    public static Set get(SortedSetMultimap multimap, Object key)
    {
        return multimap.get(key);
    }

    public static Set removeAll(SortedSetMultimap multimap, Object key)
    {
        return multimap.removeAll(key);
    }

    public static Set replaceValues(SortedSetMultimap multimap,
            Object key, Iterable values)
    {
        return multimap.replaceValues(key, values);
    }

    public static Collection getAsCollection(SortedSetMultimap multimap, Object key)
    {
        return multimap.get(key);
    }

    public static Collection removeAllAsCollection(SortedSetMultimap multimap, Object key)
    {
        return multimap.removeAll(key);
    }

    public static Collection replaceValuesAsCollection(SortedSetMultimap multimap,
            Object key, Iterable values)
    {
        return multimap.replaceValues(key, values);
    }
}
