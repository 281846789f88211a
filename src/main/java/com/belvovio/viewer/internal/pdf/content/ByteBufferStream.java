/*
 * Keeps byte content in one ByteStream that setBytes replaces, getBytes reads back and
 * getPaletteTable rewinds to position 0 and returns; getPaletteTable needs setBytes first, because
 * buffer starts null.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.io.ByteStream;
import com.belvovio.viewer.internal.io.OutputStream2;

public class ByteBufferStream implements ByteContent {

    private ByteStream buffer;

    @Override
    public byte[] getBytes() {
        if (buffer == null) {
            return null;
        } else if (buffer.getLength() != buffer.getBuffer().length) {
            byte[] b = buffer.toArray();
            buffer = new ByteStream(b, 0, b.length, true, true);
        }
        return buffer.getBuffer();
    }

    @Override
    public void setBytes(byte[] fontBytes) {
        buffer = new ByteStream(fontBytes, 0, fontBytes.length, true, true);
    }

    @Override
    public OutputStream2 getPaletteTable() {
        buffer.setPosition(0);
        return buffer;
    }

}
