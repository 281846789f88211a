/*
 * Turns packed int pixels into four bytes each for the next byte filter, keeping the alpha byte,
 * with the channel profile chosen by the caller rather than fixed by the class.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

public class ArgbConverter extends ColorConverter2 {

    public ArgbConverter(ByteRegionFilter output, ColorSpace2 profile) {
        this.output = output;
        this.profile = profile;
    }

    @Override
    protected void transform(byte[] data, byte[] target) {
        // Byte input is left unconverted.
    }

    @Override
    protected byte[] encode(int[] data) {
        // Bytes are written most significant first, so 0x80FF0010 becomes 0x80, 0xFF, 0x00, 0x10.
        byte[] bytes = new byte[data.length * 4];
        int pos = 0;
        for (int c = 0; c < data.length; c++) {
            int value = data[c];
            byte cb0 = (byte) ((value >> 24) & 0xFF);
            byte cb1 = (byte) ((value >> 16) & 0xFF);
            byte cb2 = (byte) ((value >> 8) & 0xFF);
            byte cb3 = (byte) (value & 0xFF);
            bytes[pos++] = cb0;
            bytes[pos++] = cb1;
            bytes[pos++] = cb2;
            bytes[pos++] = cb3;
        }

        return bytes;
    }
}
