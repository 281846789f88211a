/*
 * Declares code page 57010, whose decoder and encoder are both built with the value 74.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.core.lib.system.text.encoding.Encoder;

public class LeadByte74CodePage extends CodePageEncoding {
    public LeadByte74CodePage() {
        super(57010);
    }

    @Override
    public Decoder getDecoder() {
        // Each call builds a new decoder, so decoders share no state with each other or with the
        // encoder.
        return new EscapedByteDecoder((byte) 74);
    }

    @Override
    public Encoder getEncoder() {
        return new EscapedCharEncoder((byte) 74);
    }
}
