/*
 * Writes a fixed header of three 32-bit values followed by twelve single bytes.
 */
package com.belvovio.viewer.internal.layout7;

final class HeaderWriter extends BinaryRecordWriter
{
    @Override
    final void writeHeader() throws Exception {
        // No value depends on the document, so every call writes identical bytes and changing one
        // changes every header written.
        getWriter().writeInt32(0x54414758);
        getWriter().writeInt32(0x18);
        getWriter().writeInt32(1);
        getWriter().writeByte((byte)1);
        getWriter().writeByte((byte)1);
        getWriter().writeByte((byte)3);
        getWriter().writeByte((byte)0);
        getWriter().writeByte((byte)6);
        getWriter().writeByte((byte)2);
        getWriter().writeByte((byte)12);
        getWriter().writeByte((byte)0);
        getWriter().writeByte((byte)0);
        getWriter().writeByte((byte)0);
        getWriter().writeByte((byte)0);
        getWriter().writeByte((byte)1);
    }
}
