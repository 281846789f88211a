package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.encoding5.Decoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.text.Encoder;

/**
 * ISCII encoding for code page 57006.
 */
public class Iscii57006Encoding extends IsciiEncodingBase {
    /**
     * Initializes a new ISCII encoding for code page 57006.
     */
    public Iscii57006Encoding() {
        super(57006);
    }

    /**
     * Gets a Decoder that decodes bytes with this encoding.
     *
     * @return The Decoder.
     */
    @Override
    public Decoder getDecoder() {
        // Each call builds a new decoder with the byte 70. getEncoder passes the same value, so
        // change both together or the two directions disagree.
        return new IsciiDecoder((byte) 70);
    }

    /**
     * Gets an Encoder that encodes text with this encoding.
     *
     * @return The Encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new IsciiEncoder((byte) 70);
    }
}
