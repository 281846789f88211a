/*
 * Holds one text-output record with 16-bit fields: a position, a flags word, an optional
 * rectangle, the encoded text bytes and optional per-character offsets. The constructors encode a
 * Java string with the given charset. read parses the record from a byte array, write lays it out
 * again, and getSize counts those bytes. All three include the rectangle exactly when the flags
 * contain CLIPPED or OPAQUE.
 */
package com.belvovio.viewer.internal.bitmap6;

import com.belvovio.viewer.internal.lib.core.ps.internal.error.MetafileException;
import com.belvovio.viewer.internal.lib.core.ps.internal.text.TextFlags;
import com.belvovio.viewer.internal.lib.core.ps.internal.util.ByteConverter2;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class TextRecord extends AutoShape2 {
    public TextRecord() {
    }

    public TextRecord(String text, Charset encoding, Point location) {
        ByteBuffer bytes = encoding.encode(text);
        data = new byte[bytes.remaining()];
        bytes.get(data);
        this.location = location;
        this.text = text;
    }

    public TextRecord(String text, Charset encoding, Rectangle bounds) {
        this(text, encoding, bounds, null);
    }

    public TextRecord(String text, Charset encoding, Rectangle bounds, int[] offsets) {
        ByteBuffer bytes = encoding.encode(text);
        data = new byte[bytes.remaining()];
        bytes.get(data);
        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.flags = TextFlags.CLIPPED;
        this.text = text;
        // Offsets are kept only when there is one for each char of the string; otherwise this
        // constructor sets none.
        if (offsets != null && text.toCharArray().length == offsets.length) {
            this.offsets = offsets.clone();
        }
    }

    public int read(byte[] data, int ptr, int size) throws MetafileException {
        int start = ptr;
        // The y value is stored first, so the second 16-bit value becomes x.
        location = new Point(ByteConverter2.readInt16(data, ptr + 2),
                ByteConverter2.readInt16(data, ptr));
        ptr += 4;
        short len = ByteConverter2.readInt16(data, ptr);
        ptr += 2;
        flags = ByteConverter2.readInt16(data, ptr);
        ptr += 2;
        if ((flags & (TextFlags.CLIPPED | TextFlags.OPAQUE)) != 0) {
            bounds = ByteConverter2.readRectangle16(data, ptr);
            ptr += 8;
        }
        this.data = readBytes(data, ptr, len);
        // The text is padded to an even length, so 5 text bytes advance ptr by 6.
        ptr += (len + 1) / 2 * 2;
        if (ptr < size - 1) {
            // Offsets are read only while at least two bytes remain before size, and at most len
            // of them or as many as fit. With len 5 and 6 bytes left, three are read.
            offsets = new int[Math.min(len, (size - ptr) / 2)];
            for (int i = 0; i < offsets.length; i++, ptr += 2) {
                offsets[i] = ByteConverter2.readInt16(data, ptr);
            }
        }

        return ptr - start;
    }

    public int getSize() {
        // The 8 covers the position, length and flags words, plus 8 for the rectangle when present
        // and two bytes per offset.
        return 8
                + (((flags & (TextFlags.CLIPPED | TextFlags.OPAQUE)) != 0) ? 8 : 0)
                + ByteConverter2.align2(data.length)
                + ((offsets != null) ? offsets.length * 2 : 0);
    }

    public int write(byte[] data, int ptr) {
        int start = ptr;
        ByteConverter2.writeInt16(data, ptr, (short) this.location.y);
        ptr += 2;
        ByteConverter2.writeInt16(data, ptr, (short) this.location.x);
        ptr += 2;
        ByteConverter2.writeInt16(data, ptr, (short) this.data.length);
        ptr += 2;
        ByteConverter2.writeInt16(data, ptr, (short) this.flags);
        ptr += 2;
        // This is the same flag test as read, so a record written here parses back with its
        // rectangle.
        if ((flags & (TextFlags.CLIPPED | TextFlags.OPAQUE)) != 0) {
            ByteConverter2.writeRectangle16(data, ptr, this.bounds);
            ptr += 8;
        }
        System.arraycopy(this.data, 0, data, ptr, this.data.length);
        ptr += ByteConverter2.align2(this.data.length);
        if (offsets != null) {
            for (int i = 0; i < offsets.length; i++, ptr += 2) {
                ByteConverter2.writeInt16(data, ptr, (short) offsets[i]);
            }
        }

        return ptr;
    }
}
