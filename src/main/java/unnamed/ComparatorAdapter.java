/*
 * Comparator whose ordering value picks one of the rules in the class comment. compare dispatches
 * on it, and the string orderings go through compareStrings, which switches on ordering again.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.util.Comparator;

/**
 * ordering picks the comparison: 0 sorts constructors, 1 compares strings from index 4 on, and
 * any other value uses String natural order.
 */
public final class ComparatorAdapter implements Comparator {
    public final int ordering;

    public ComparatorAdapter(int ordering) {
        super();
        this.ordering = ordering;
    }

    @Override
    public int compare(Object left, Object right) {
        switch(this.ordering) {
            case 0: {
                // Orders constructors by descending parameter count.
                Integer rightCount = ((Constructor)right).getParameterTypes().length;
                Integer leftCount = ((Constructor)left).getParameterTypes().length;
                // The right count is compared with the left, so larger counts come first. Left
                // with 1 parameter and right with 3 gives 3 compared to 1, which is positive and
                // places left after right.
                return rightCount == leftCount ? 0 : ((Comparable)rightCount).compareTo(leftCount);
            }
            case 1: {
                return this.compareStrings(((String)left), ((String)right));
            }
            default: {
                return this.compareStrings(((String)left), ((String)right));
            }
        }
    }

    public final int compareStrings(String first, String second) {
        int firstLength;
        int equal = 0;
        int greater = 1;
        int position = 4;
        switch(this.ordering) {
            case 1: {
                // Compares while ignoring the first four characters.
                int minLength = Math.min(first.length(), second.length());
                // Characters before index 4 are never read, and the first differing character
                // decides. For example, "abcdXa" against "abcdXb" returns -1 at index 5.
                while(position < minLength) {
                    int firstChar = first.charAt(position);
                    int secondChar = second.charAt(position);
                    if(firstChar == secondChar) {
                        ++position;
                        continue;
                    }

                    if(firstChar >= secondChar) {
                        return greater;
                    }

                    return -1;
                }

                firstLength = first.length();
                position = second.length();
                // With no difference found, the shorter string sorts first. Strings of 4
                // characters or fewer are ordered by length alone, so "abcd" and "zzzz" compare
                // equal.
                if(firstLength == position) {
                    return equal;
                }

                return firstLength < position ? -1 : greater;
            }
            default: {
                return first.compareTo(second);
            }
        }
    }
}
