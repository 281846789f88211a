package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.flags.BitFlags;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * StringRecord class is record for drawing string.
 */
public final class StringRecord extends DrawingRecord {
    /**
     * Empty constructor.
     */
    public StringRecord() {
    }

    /**
     * Constructs the new instance.
     *
     * @param text          Text to draw.
     * @param textEncoding  Text encoding object to make byte presentation of text.
     * @param drawStartLeft Left top point of text drawing area.
     */
    public StringRecord(String text, Charset textEncoding, Point drawStartLeft) {
        ByteBuffer bb = textEncoding.encode(text);

        this.data = new byte[bb.remaining()];
        bb.get(data);

        this.location = drawStartLeft;
        this.text = text;
    }

    public StringRecord(String text, Charset textEncoding, Rectangle bounds) {
        this(text, textEncoding, bounds, null);
    }

    /**
     * Constructs the new instance.
     *
     * @param text         Text to draw.
     * @param textEncoding Text encoding object to make byte presentation of text.
     * @param bounds       Bounding rectangle for drawn text.
     * @param glyphOffsets Glyph offset for drawn chars.
     */
    public StringRecord(String text, Charset textEncoding, Rectangle bounds, int[] glyphOffsets) {
        ByteBuffer bb = textEncoding.encode(text);

        this.data = new byte[bb.remaining()];
        bb.get(data);

        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.flags = BitFlags.flag4;
        this.text = text;

        if (glyphOffsets != null && text.toCharArray().length == glyphOffsets.length) {
            this.glyphOffsets = glyphOffsets.clone();
        }
    }

    /**
     * Reads the string data from byte array.
     *
     * @param buffer      byte source.
     * @param offset      offset in the source.
     * @param recordLimit end of the record in the source.
     * @return number of bytes uses for reading.
     * @throws ImageException2 If fails to read.
     */
    public int read(byte[] buffer, int offset, int recordLimit)
            throws ImageException2 {
        int start = offset;

        location = new Point(BinaryUtils.readShort(buffer, offset + 2),
                BinaryUtils.readShort(buffer, offset));
        offset += 4;

        int length = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        flags = BinaryUtils.readShort(buffer, offset);
        offset += 2;

        if ((flags & (BitFlags.flag4 | BitFlags.flag2)) != 0) {
            bounds = BinaryUtils.readShortRect(buffer, offset);
            offset += 8;
        }

        data = copyBytes(buffer, offset, length);
        offset += (length + 1) / 2 * 2; // +padded data

        if (offset < recordLimit - 1) // correctly record size
        {
            glyphOffsets = new int[Math.min(length, (recordLimit - offset) / 2)];
            for (int i = 0; i < glyphOffsets.length; i++, offset += 2) {
                glyphOffsets[i] = BinaryUtils.readShort(buffer, offset);
            }
        }

        return offset - start;
    }
}
