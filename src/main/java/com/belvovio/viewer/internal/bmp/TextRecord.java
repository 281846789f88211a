/*
 * Holds one text string with its origin, optional rectangle and per-character offsets. It is
 * either built from a Java string encoded in a given charset or parsed from a record with 16-bit
 * fields.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.flags.FlagConstants;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class TextRecord extends ObjectRecord {
    public TextRecord() {
    }

    public TextRecord(String text, Charset cs, Point pt) {
        ByteBuffer buf = cs.encode(text);
        data = new byte[buf.remaining()];
        buf.get(data);

        origin = pt;
        this.text = text;
    }

    public TextRecord(String text, Charset cs, Rectangle rect) {
        this(text, cs, rect, null);
    }

    /**
     * The dx array is kept as a copy only when its length equals the number of chars; otherwise
     * charOffsets stays null.
     */
    public TextRecord(String text, Charset cs, Rectangle rect, int[] dx) {
        ByteBuffer buf = cs.encode(text);
        data = new byte[buf.remaining()];
        buf.get(data);

        origin = rect.getLocation();
        bounds = rect;
        type = FlagConstants.FLAG_4;  // UseRect

        this.text = text;
        if (dx != null && text.toCharArray().length == dx.length) {
            charOffsets = dx.clone();
        }
    }

    /**
     * Reads y and then x as shorts, then a byte count n and the type word. An 8-byte rectangle
     * follows when either rectangle flag is set, then n string bytes padded to even length, then
     * spacing shorts. Returns the number of bytes consumed.
     */
    public int parse(byte[] buf, int offset, int end) throws EmfException {
        int start;
        short n;

        start = offset;

        origin = new Point(DataReader.readShort(buf, offset + 2),
                DataReader.readShort(buf, offset));

        offset += 4;
        n = DataReader.readShort(buf, offset);

        offset += 2;
        type = DataReader.readShort(buf, offset);

        offset += 2;
        if ((type & (FlagConstants.FLAG_4 | FlagConstants.FLAG_2)) != 0) {
            bounds = DataReader.readRectangleShort(buf, offset);
            offset += 8;
        }

        data = copyBytes(buf, offset, n);

        // Example: n=5 advances 6 bytes.
        offset += ((n + 1) / 2) * 2;

        // intercharacter spacing, if available
        if (offset < end - 1) {
            // Reads whichever is smaller, n or the remaining byte pairs; n=5 with 6 bytes left
            // gives 3 entries.
            charOffsets = new int[Math.min(n, (end - offset) / 2)];
            for (int i = 0; i < charOffsets.length; i++) {
                charOffsets[i] = DataReader.readShort(buf, offset);
                offset += 2;
            }
        }

        return offset - start;
    }
}
