package unnamed;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    public final List connectionSpecs;
    public int nextModeIndex;
    public boolean isFallback;
    public boolean fallbackPossible;

    public ConnectionSpecSelector(List connectionSpecs) {
        super();
        this.nextModeIndex = 0;
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * Each call resumes at nextModeIndex, so a retry tries the next compatible spec rather than
     * repeating one. Throws UnknownServiceException when none of the remaining specs fits the
     * socket.
     */
    public ConnectionSpec selectConnectionSpec(SSLSocket socket) throws UnknownServiceException {
        ConnectionSpec spec;
        boolean hasMore = true;
        int start = this.nextModeIndex;
        int size = this.connectionSpecs.size();
        int index;
        for(index = start; true; ++index) {
            if(index >= size) {
                spec = null;
                break;
            }

            spec = (ConnectionSpec)this.connectionSpecs.get(index);
            if(spec.isCompatible(socket)) {
                // Moved past the chosen spec even if the handshake later fails.
                this.nextModeIndex = index + 1;
                break;
            }
        }

        if(spec == null) {
            StringBuilder message = new StringBuilder("Unable to find acceptable protocols. isFallback=");
            message.append(this.isFallback);
            message.append(", modes=");
            message.append(this.connectionSpecs);
            message.append(", supported protocols=");
            message.append(Arrays.toString(socket.getEnabledProtocols()));
            throw new UnknownServiceException(message.toString());
        }

        // Looks ahead only to set fallbackPossible: true when a later compatible spec remains for
        // a retry.
        start = this.nextModeIndex;
        index = start;
        while(true) {
            if(index >= this.connectionSpecs.size()) {
                hasMore = false;
                break;
            }
            if(((ConnectionSpec)this.connectionSpecs.get(index)).isCompatible(socket)) {
                break;
            }

            ++index;
        }

        this.fallbackPossible = hasMore;
        ConnectionSpecHelper.INSTANCE.getClass();
        boolean fallback = this.isFallback;
        // A null list in the spec means the socket's enabled cipher suites are kept as they are;
        // otherwise only suites in both lists survive.
        String[] cipherSuites = spec.cipherSuitesAsString != null ? Util.intersect(CipherSuite.ORDER_BY_NAME, socket.getEnabledCipherSuites(), spec.cipherSuitesAsString) : socket.getEnabledCipherSuites();
        String[] tlsVersions = spec.tlsVersionsAsString != null ? Util.intersect(Util.NATURAL_ORDER, socket.getEnabledProtocols(), spec.tlsVersionsAsString) : socket.getEnabledProtocols();
        String[] supportedCipherSuites = socket.getSupportedCipherSuites();
        ComparatorAdapter order = CipherSuite.ORDER_BY_NAME;
        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
        int count = supportedCipherSuites.length;
        int fallbackIndex;
        // Index of TLS_FALLBACK_SCSV among the supported suites, or -1 if the socket does not
        // support it.
        for(fallbackIndex = 0; true; ++fallbackIndex) {
            if(fallbackIndex >= count) {
                fallbackIndex = -1;
                break;
            }

            if(order.compare(supportedCipherSuites[fallbackIndex], "TLS_FALLBACK_SCSV") == 0) {
                break;
            }
        }

        // Append the fallback signalling suite when retrying as a fallback connection.
        if(fallback && fallbackIndex != -1) {
            String fallbackSuite = supportedCipherSuites[fallbackIndex];
            int length = cipherSuites.length;
            String[] extended = Arrays.copyOf(cipherSuites, length + 1);
            extended[length] = fallbackSuite;
            cipherSuites = extended;
        }

        ConnectionSpecBuilder builder = new ConnectionSpecBuilder(spec);
        builder.cipherSuites(cipherSuites);
        builder.tlsVersions(tlsVersions);
        // The socket is given the narrowed lists, but the unmodified spec is returned to the
        // caller.
        ConnectionSpec specToApply = new ConnectionSpec(builder);
        if(specToApply.tlsVersionsAsString != null) {
            socket.setEnabledProtocols(specToApply.tlsVersionsAsString);
        }

        if(specToApply.cipherSuitesAsString != null) {
            socket.setEnabledCipherSuites(specToApply.cipherSuitesAsString);
        }

        return spec;
    }
}
