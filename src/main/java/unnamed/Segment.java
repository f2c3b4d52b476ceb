/*
 * Byte buffer node in a circular doubly linked list, with readable bytes from pos up to limit. The
 * no-arg constructor makes an owned 8192-byte array. sharedCopy hands out a non-owning view of the
 * same array and marks both segments shared, which stops writeTo from compacting that data.
 */
package unnamed;

public final class Segment {
    public final byte[] data;
    public final boolean owner;
    public int limit;
    public int pos;
    public boolean shared;
    public Segment next;
    public Segment prev;

    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = true;
        this.owner = false;
    }

    public final void push(Segment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
    }

    /**
     * Precondition: byteCount is at most this segment's readable bytes. If the sink's tail lacks
     * room, its bytes are shifted to index 0 first: with pos 100, limit 8100 and byteCount 150,
     * the sink compacts to 0..8000 and then ends at limit 8150.
     */
    public final void writeTo(Segment sink, int byteCount) {
        if (!sink.owner) {
            throw new IllegalArgumentException();
        } else {
            if (sink.limit + byteCount > 8192) {
                if (sink.shared) {
                    throw new IllegalArgumentException();
                }

                if (sink.limit + byteCount - sink.pos > 8192) {
                    throw new IllegalArgumentException();
                }

                System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
                sink.limit -= sink.pos;
                sink.pos = 0;
            }

            System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
            sink.limit += byteCount;
            this.pos += byteCount;
        }
    }

    /**
     * Unlinks this node and returns its successor, or null when it was the ring's only node.
     */
    public final Segment pop() {
        Segment current = this.next;
        Segment result = current != this ? current : null;
        current = this.prev;
        current.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;
        return result;
    }

    public final Segment sharedCopy() {
        this.shared = true;
        return new Segment(this.data, this.pos, this.limit);
    }
}
