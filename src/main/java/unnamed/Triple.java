/*
 * Serializable holder of three values in final fields, with component-wise equals and hashCode and
 * a tuple-style toString.
 */
package unnamed;

import java.io.Serializable;

public final class Triple<A, B, C> implements Serializable {
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof Triple)) {
            return false;
        }

        // Components are compared in order with Intrinsics.areEqual, returning false at the first
        // mismatch.
        if(!Intrinsics.areEqual(this.first, ((Triple)other).first)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.second, ((Triple)other).second)) {
            return false;
        }

        if(!Intrinsics.areEqual(this.third, ((Triple)other).third)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Null components hash as 0. With component hashes 1, 2 and 3, the result is (1*31 + 2)*31
        // + 3 = 1026.
        int firstHash = this.first == null ? 0 : this.first.hashCode();
        int secondHash = this.second == null ? 0 : this.second.hashCode();
        int thirdHash = this.third == null ? 0 : this.third.hashCode();
        return ((firstHash * 0x1F + secondHash) * 0x1F + thirdHash);
    }

    @Override
    public String toString() {
        // Prints the components comma-separated in parentheses, e.g. (1, a, null) when the third
        // is null.
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
