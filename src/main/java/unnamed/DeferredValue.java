package unnamed;

import java.util.List;

/**
 * All modes read the value of the first list entry; an empty list throws
 * IndexOutOfBoundsException.
 */
public final class DeferredValue extends ArityLambda implements Invokable {

    public final int mode;
    public final List list;

    @Override
    public final Object invoke() {
        switch(mode)
        {
            case 0: { return firstEntryValue(); }
            case 1: { return firstEntryValue(); }
            default: { return firstEntryValue(); }
                  
        }
    }

    public final EntryValue firstEntryValue() {
        switch(mode)
        {
            case 0: { return ((ListEntryImpl) ((ListEntry) list.get(0))).getValue(); }
            case 1: { return ((ListEntryImpl) ((ListEntry) list.get(0))).getValue(); }
            default: { return ((ListEntryImpl) ((ListEntry) list.get(0))).getValue(); }
        }
    }

    public DeferredValue(final List list, final int mode) {
        super(0);
        this.mode = mode;
        this.list = list;
    }

}
