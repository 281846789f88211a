/*
 * Builds the 17-byte IHDR body: the type, then width and height as big-endian 4-byte fields, then
 * the bit depth, colour type, compression, filter and interlace bytes. The no-argument constructor
 * leaves every field zero.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.n.internal.core.BigEndianConverter;
import com.belvovio.viewer.internal.c.a.n.internal.png2.JpegFrameInfo;

public class HeaderChunk2 extends Chunk {
    private byte bitDepth;
    private int colorType;
    private byte compression;
    private byte filter;
    private long height;
    private byte interlace;
    private long width;

    /**
     * Maps getFlags to bit depth, getTransform to colour type, getOffset to width, getLength to
     * height and getQuality to interlace; the encoding classes read the same getters with these
     * meanings.
     */
    public HeaderChunk2(JpegFrameInfo frameInfo) {
        bitDepth = frameInfo.getFlags();
        colorType = frameInfo.getTransform();
        // 0 is the only compression method and the only filter method that PNG defines.
        compression = 0;
        filter = 0;
        height = frameInfo.getLength();
        width = frameInfo.getOffset();
        interlace = frameInfo.getQuality();
    }

    public HeaderChunk2() {
    }

    @Override
    protected byte[] encodeBody() {
        byte[] type = new byte[17];
        // "IHDR"
        BigEndianConverter.writeLong(1229472850L, type, 0);
        BigEndianConverter.writeLong(width, type, 4);
        BigEndianConverter.writeLong(height, type, 8);
        type[12] = bitDepth;
        type[13] = (byte) colorType;
        type[14] = compression;
        type[15] = filter;
        type[16] = interlace;
        return type;
    }
}
