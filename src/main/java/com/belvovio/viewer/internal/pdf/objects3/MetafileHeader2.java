/*
 * Reads and validates a fixed metafile header: ten 16-bit words, stored as two 32-bit fields
 * around six 16-bit fields, followed by a 16-bit checksum; read throws IllegalStateException when
 * the checksum does not match. After a successful read, hasArea and getBounds describe the
 * bounding box size and getInch returns the stored inch value.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class MetafileHeader2 {
    private long key;
    private short handle;
    private short left, top, right, bottom;
    private short inch;
    private long reserved;
    private short checksum;

    public void read(com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.DataReader stream) throws Exception {
        key = stream.readUInt32();
        handle = stream.readInt16();
        left = stream.readInt16();
        top = stream.readInt16();
        right = stream.readInt16();
        bottom = stream.readInt16();
        inch = stream.readInt16();
        reserved = stream.readUInt32();
        checksum = stream.readInt16();

        // Validation runs only after every field is read, so a bad header has still consumed all
        // of its bytes when the exception is thrown.
        verifyChecksum();
    }

    // The checksum is the XOR of all preceding 16-bit words of the header.
    private void verifyChecksum() {
        short tmp = 0;
        // Each 32-bit field enters as two words: its low 16 bits here, and bits 16 to 31 shifted
        // down on the next line.
        tmp ^= (short) (key & 0xFFFFFFFFL & 0x0000FFFF);
        tmp ^= (short) ((key & 0xFFFFFFFFL & 0xFFFF0000) >> 16);
        tmp ^= handle;
        tmp ^= left;
        tmp ^= top;
        tmp ^= right;
        tmp ^= bottom;
        tmp ^= inch;
        tmp ^= (short) (reserved & 0xFFFFFFFFL & 0x0000FFFF);
        tmp ^= (short) ((reserved & 0xFFFFFFFFL & 0xFFFF0000) >> 16);

        if (tmp != checksum) {
            throw new IllegalStateException("Metafile checksum is invalid.");
        }
    }

    /**
     * True only when right exceeds left and bottom exceeds top; left 0, right 100, top 50, bottom
     * 50 has no area because the height is zero.
     */
    public boolean hasArea() {
        return right - left > 0 && bottom - top > 0;
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 getBounds() {
        // The box is moved to the origin and keeps only its extent; left 10, right 110 gives width
        // 100.
        return new com.belvovio.viewer.internal.drawing.style.RectangleF2(0.0F, 0.0F, right - left, bottom - top);
    }

    public int getInch() {
        return inch;
    }
}
