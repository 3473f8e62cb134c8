package org.n52.security.support.net.client;

import java.io.OutputStream;

/**
 * Writes a request body.
 */
public interface HTTPContentWriter {
    /**
     * The processor closes the stream after this returns.
     */
    void write(OutputStream out)
            throws Exception;
}
