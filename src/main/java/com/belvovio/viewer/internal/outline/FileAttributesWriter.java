/*
 * Emits a block closed with code 69 holding single flag bits, one field two bits wide, followed by
 * 24 zero bits, exactly four bytes in all.
 */
package com.belvovio.viewer.internal.outline;

public class FileAttributesWriter extends WriterBase {
    public FileAttributesWriter(ExportContext context) {
        super(context);
    }

    public final void writeFileAttributes() {
        final BlockWriter blockWriter = new BlockWriter(getContext());
        blockWriter.beginBlock();
        getWriter().writeBits(0, 1, false);
        getWriter().writeBits(0, 1, false);
        getWriter().writeBits(0, 1, false);
        getWriter().writeBits(1, 1, false);
        getWriter().writeBits(1, 1, false);
        getWriter().writeBits(0, 2, false);
        getWriter().writeBits(1, 1, false);
        // The flags before this filled and flushed one byte, so these 24 bits form three whole
        // bytes.
        getWriter().writeBits(0, 24, false);
        blockWriter.endBlock(69);
    }
}
