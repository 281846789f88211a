/*
 * Reads a fixed header record from a BinaryReader, rejects it when its 16-bit XOR checksum does
 * not match, and reports the extent and inch value it gives.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.Rect2;
import com.belvovio.viewer.internal.engine.rendering.core.platform.system.io.BinaryReader;

public class PlaceableMetafileHeader
{
    private long key;
    private int handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private int inch;
    private long reserved;
    private int checksum;

    public void read(BinaryReader reader) throws Exception {
        // Fields are read in record order with the checksum last, and verification runs only once
        // all of them are in.
        key = reader.readUInt32();
        handle = reader.readUInt16();
        left = reader.readInt16();
        top = reader.readInt16();
        right = reader.readInt16();
        bottom = reader.readInt16();
        inch = reader.readUInt16();
        reserved = reader.readUInt32();
        checksum = reader.readUInt16();
        verifyChecksum();
    }

    /**
     * XORs the key and the reserved value as two 16-bit halves each, together with the handle, the
     * four edges and inch. Only the low 16 bits are compared, so sign-extended negative edges do
     * no harm. For example, a key of 0x00010002 contributes 0x0002 ^ 0x0001 = 0x0003.
     */
    private void verifyChecksum() throws Exception {
        int value = 0;
        value ^= (int) (key & 0xFFFFFFFFL & 0x0000FFFFL);
        value ^= (int) ((long) (key & 0xFFFFFFFFL & 0xFFFF0000L) >> 16);
        value ^= handle;
        value ^= left;
        value ^= top;
        value ^= right;
        value ^= bottom;
        value ^= inch;
        value ^= (int) (reserved & 0xFFFFFFFFL & 0x0000FFFFL);
        value ^= (int) ((long) (reserved & 0xFFFFFFFFL & 0xFFFF0000L) >> 16);

        if ((value & 0xFFFF & 0xFFFF) != (checksum & 0xFFFF))
            throw new Exception("Metafile checksum is invalid.");
    }

    // <summary>
    // Checks whether metafile have valid size
    // </summary>
    // <returns>True if metafile have valid size</returns>
    public boolean hasArea() {
        // The signed shorts subtract as ints, so left -200 and right -100 give a width of 100; a
        // zero or negative extent on either axis gives false.
        return  right - left > 0 &&  bottom - top > 0;
    }

    public Rect2 getBounds()
    {
        // The rectangle is always anchored at 0,0, and only its width and height come from the
        // edges.
        return new Rect2(0, 0, right - left, bottom - top);
    }

    public int getInch() {
        return inch;
    }
}
