/*
 * Registers code page 57002 with EncodingBase and hands out a ByteDecoder and a ByteEncoder that
 * are both built with the byte 'B'; each getter call makes a new object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.core.ported.net.internal.text.Decoder;
import com.belvovio.viewer.internal.core.ported.net.internal.text.Encoder;

public class Encoding57002 extends EncodingBase {
    public Encoding57002() {
        super(57002);
    }

    @Override
    public Decoder getDecoder() {
        return new ByteDecoder((byte) 'B');
    }

    @Override
    public Encoder getEncoder() {
        return new ByteEncoder((byte) 'B');
    }
}
