/*
 * Writes the fixed file header: three leading bytes whose first depends on compress, then 11, a
 * zero int, a 20000 by 12000 rectangle, bytes 0 and 24, and a short 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

public class HeaderWriter extends TagWriterBase {

    private static final int FRAME_WIDTH = 20000;
    private static final int FRAME_HEIGHT = 12000;

    public HeaderWriter(SwfDocument document) {
        super(document);
    }

    public void writeHeader(boolean compress) {
        getWriter().writeByte(compress ? 67 : 70);
        getWriter().writeByte(87);
        getWriter().writeByte(83);
        getWriter().writeByte(11);
        getWriter().writeInt(0);
        getWriter().writeRect(0, FRAME_WIDTH, 0, FRAME_HEIGHT);
        getWriter().writeByte(0);
        getWriter().writeByte(24);
        getWriter().writeShort(1);
    }
}
