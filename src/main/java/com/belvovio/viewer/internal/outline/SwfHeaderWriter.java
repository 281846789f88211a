/*
 * Writes the stream header: a first byte 'C' when compress is set and 'F' otherwise, then 'W',
 * 'S', version 11, a zero 32-bit length, a rectangle built from width and height, the bytes 0 and
 * 24, and the short 1.
 */
package com.belvovio.viewer.internal.outline;

public class SwfHeaderWriter extends WriterBase {
    public SwfHeaderWriter(ExportContext context) {
        super(context);
    }

    public final void writeFileHeader(boolean compress, int width, int height) {
        getWriter().writeByte((byte) ((compress) ? 'C' : 'F'));
        getWriter().writeByte((byte) 'W');
        getWriter().writeByte((byte) 'S');
        getWriter().writeByte((byte) 11);
        getWriter().writeInt(0);
        getWriter().writeRect(0, width, 0, height);
        getWriter().writeByte((byte) 0);
        getWriter().writeByte((byte) 24);
        getWriter().writeShort((short) 1);
    }
}
