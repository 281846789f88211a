/*
 * Registers code page 57005 with EncodingBase and hands out a ByteDecoder and a ByteEncoder that
 * are both built with the byte 'E'; each getter call makes a new object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;

public class Encoding57005 extends EncodingBase {
    public Encoding57005() {
        super(57005);
    }

    @Override
    public Decoder getDecoder() {
        return new ByteDecoder((byte) 'E');
    }

    @Override
    public Encoder getEncoder() {
        return new ByteEncoder((byte) 'E');
    }
}
