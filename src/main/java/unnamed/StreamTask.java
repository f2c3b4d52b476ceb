package unnamed;

import java.io.IOException;

public final class StreamTask extends NamedRunnable {

    public final int kind;
    public final Http2Connection connection;
    public final int streamId;
    public final Object payload;
    public StreamTask(Http2Connection connection, String name, Object[] args, int streamId, Object payload, int kind) {
        super(name, args);
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
        this.payload = payload;
    }

    @Override
    public void execute() {
        switch(this.kind) {
            case 0: {
                try {
                    // payload must be an ErrorCode in this mode; a write failure fails the whole
                    // connection.
                    this.connection.writer.rstStream(this.streamId, ((ErrorCode)this.payload));
                    return;
                }
                catch(IOException e) {
                    this.connection.failConnection();
                    return;
                }
            }
            case 1: {
                // Only drops the stream from currentPushRequests; nothing is written.
                break;
            }
            default: {
                try {
                    this.connection.pushObserver.getClass();
                    // If this write throws, the exception is swallowed and the stream is not
                    // removed from currentPushRequests.
                    this.connection.writer.rstStream(this.streamId, ErrorCode.CANCEL);
                    synchronized(this.connection) {
                        this.connection.currentPushRequests.remove(this.streamId);
                    }
                }
                catch(IOException e) {
                }
                return;
            }
        }

        this.removeStream();
    }

    private void removeStream() {
        this.connection.pushObserver.getClass();
        // currentPushRequests is guarded by the connection's lock.
        synchronized(this.connection) {
            this.connection.currentPushRequests.remove(this.streamId);
        }
    }
}
