/*
 * Reads two unsigned 32-bit values, start offset then length, masking them into longs so values
 * above 2^31 stay positive; apply does nothing with the glyphs it is given.
 */
package com.belvovio.viewer.internal.pdf.content;

public class Container3 extends Handler {
    private      long      startOffset;
    private      long      length;
    private      DrawingContext2 owner;

    public Container3(RecordReader reader, DrawingContext2 owner) throws Exception {
        startOffset = reader.readUInt32() & 0xFFFFFFFFL;
        length = reader.readUInt32() & 0xFFFFFFFFL;

        this.owner = owner;
    }

    @Override
    public void apply(FontColorEntry[] glyphs) {
    }
}
