/*
 * Registers code page 57003 with EncodingBase and hands out a ByteDecoder and a ByteEncoder that
 * are both built with the byte 'C'; each getter call makes a new object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;

public class Encoding57003 extends EncodingBase {
    public Encoding57003() {
        super(57003);
    }

    @Override
    public Decoder getDecoder() {
        return new ByteDecoder((byte) 'C');
    }

    @Override
    public Encoder getEncoder() {
        return new ByteEncoder((byte) 'C');
    }
}
