package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.encoding5.Decoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.text.Encoder;

/**
 * ISCII encoding for code page 57002.
 */
public class Iscii57002Encoding extends IsciiEncodingBase {
    /**
     * Initializes a new ISCII encoding for code page 57002.
     */
    public Iscii57002Encoding() {
        super(57002);
    }

    /**
     * Gets a Decoder that decodes bytes with this encoding.
     *
     * @return The Decoder.
     */
    @Override
    public Decoder getDecoder() {
        // Each call builds a new decoder with the byte 66. getEncoder passes the same value, so
        // change both together or the two directions disagree.
        return new IsciiDecoder((byte) 66);
    }

    /**
     * Gets an Encoder that encodes text with this encoding.
     *
     * @return The Encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new IsciiEncoder((byte) 66);
    }
}
