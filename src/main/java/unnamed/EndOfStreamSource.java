package unnamed;

/**
 * Reports completion exactly once: on reaching end of stream, or on close before that.
 */
public final class EndOfStreamSource extends BodySource {
        
    public boolean eof;

    public EndOfStreamSource(final SourceOwner source) {
        super(source);
    }

    @Override
    public final long read(final DataBuffer sink, final long bytesCount) {
    
        if (bytesCount < 0L) {
            
            throw new IllegalArgumentException("byteCount < 0: " + bytesCount);
        }
        
        if (closed) {
            throw new IllegalStateException("closed");
        }
        
        if (eof) {
            return -1L;
        }
        
        long read = super.read(sink, bytesCount);
        
        if (read != -1) {
            return read;
        }
        
        // Latched so further reads return -1 without reading the underlying source again.
        eof = true;
        complete(null, true);
        
        return -1L;
    }

    @Override
    public final void close() {
        
        if (closed) {
            return;
        }
    
        // Closing early reports completion as not fully read.
        if (!eof) {
            complete(null, false);
        }
    
        closed = true;
    }
}
