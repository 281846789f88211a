/*
 * Declares code page 57011, whose decoder and encoder are both built with the value 75.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.core.lib.system.text.encoding.Encoder;

public class LeadByte75CodePage extends CodePageEncoding {
    public LeadByte75CodePage() {
        super(57011);
    }

    @Override
    public Decoder getDecoder() {
        // Each call builds a new decoder, so decoders share no state with each other or with the
        // encoder.
        return new EscapedByteDecoder((byte) 75);
    }

    @Override
    public Encoder getEncoder() {
        return new EscapedCharEncoder((byte) 75);
    }
}
