/*
 * Decodes and encodes the record that opens a subpath: a selector short at offset 0, which is 0
 * for short length and 3 for long, then big-endian shorts for width at 2, height at 4 and depth at
 * 14. SubPath maps short length to closed, width to its knot count, height to segment count and
 * depth to line style.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class LengthRecord extends ResourcePayload {
    private boolean shortLength;
    private int flagValue;
    private int width;
    private int height;
    private int depth;

    public LengthRecord(byte[] data) {
        Short length = BigEndianBytes.readShort(data, 0);
        // Any selector other than 0 or 3 throws InvalidFormatException.
        if (length == 0) {
            setShortLength(true);
        } else if (length == 3) {
            setLongLength(true);
        } else {
            throw new InvalidFormatException("Incorrect data for LengthRecord creation");
        }

        setWidth(BigEndianBytes.readShort(data, 2));
        setHeight(BigEndianBytes.readShort(data, 4));
        setDepth(BigEndianBytes.readShort(data, 14));
    }

    public LengthRecord() {
        super();
        // Height defaults to 1, matching SubPath's default segment count.
        setHeight(1);
    }

    public final boolean isShortLength() {
        return shortLength;
    }

    public final void setShortLength(boolean value) {
        shortLength = value;
    }

    public final void setLongLength(boolean value) {
        setShortLength(!value);
    }

    public final void setFlagValue(int value) {
        flagValue = value;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    @Override
    public byte[] toBytes() {
        byte[] resultBytes = new byte[getHeaderSize()];
        // Byte 0 stays zero, so the leading short reads 0 or 3, as the constructor expects.
        resultBytes[1] = isShortLength() ? (byte)0 : (byte)3;
        // Each int is cast to short, which keeps only its low 16 bits, so a width of 70000 is
        // written as 4464.
        byte[] widthBytes = BigEndianBytes.shortToBytes((short) getWidth());
        System.arraycopy(widthBytes, 0, resultBytes, 2, widthBytes.length);
        byte[] heightBytes = BigEndianBytes.shortToBytes((short) getHeight());
        System.arraycopy(heightBytes, 0, resultBytes, 4, heightBytes.length);
        // Byte 7 is always set to 1 on output; the constructor does not read it.
        resultBytes[7] = 1;
        byte[] depthBytes = BigEndianBytes.shortToBytes((short) getDepth());
        System.arraycopy(depthBytes, 0, resultBytes, 14, depthBytes.length);
        return  resultBytes;
    }
}
