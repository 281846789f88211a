/*
 * Registers code page 57004 with EncodingBase and hands out a ByteDecoder and a ByteEncoder that
 * are both built with the byte 'D'; each getter call makes a new object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;

public class Encoding57004 extends EncodingBase {
    public Encoding57004() {
        super(57004);
    }

    @Override
    public Decoder getDecoder() {
        return new ByteDecoder((byte) 'D');
    }

    @Override
    public Encoder getEncoder() {
        return new ByteEncoder((byte) 'D');
    }
}
