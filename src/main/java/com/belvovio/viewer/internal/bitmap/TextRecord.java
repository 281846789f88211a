/*
 * Builds text records either from a Java string encoded with a given charset, or by decoding a
 * compact record with 16-bit fields from a byte array.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.gdi.ExtTextOutFlags;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class TextRecord extends DrawRecord
{
    public TextRecord() {
    }
    
    public TextRecord(String text, Charset encoding, Point location) {
        final ByteBuffer buffer = encoding.encode(text);
        this.data = new byte[buffer.remaining()];
        buffer.get(this.data);
        this.location = location;
        this.text = text;
    }
    
    public TextRecord(String text, Charset encoding, Rectangle bounds) {
        this(text, encoding, bounds, null);
    }
    
    /**
     * Entries are kept, as a copy, only when their count equals the string's char count; otherwise
     * styleEntries stays null. Records built with bounds are flagged as clipped.
     */
    public TextRecord(String text, Charset encoding, Rectangle bounds, int[] styleEntries) {
        final ByteBuffer buffer = encoding.encode(text);
        this.data = new byte[buffer.remaining()];
        buffer.get(this.data);
        this.location = bounds.getLocation();
        this.bounds = bounds;
        this.flags = ExtTextOutFlags.CLIPPED;
        this.text = text;
        if (styleEntries != null && text.toCharArray().length == styleEntries.length) {
            this.styleEntries = styleEntries.clone();
        }
    }
    
    /**
     * Layout: y then x as 16-bit values, the byte length, flags, an 8-byte rectangle only when the
     * clipped or opaque flag is set, then text padded to an even length and optional 16-bit
     * entries up to limit.
     */
    public int read(byte[] source, int offset, int limit) throws StreamException {
        final int startOffset = offset;
        this.location = new Point(ByteReader.readShort(source, offset + 2), ByteReader.readShort(source, offset));
        offset += 4;
        final short unicodeTextLength = ByteReader.readShort(source, offset);
        offset += 2;
        this.flags = ByteReader.readShort(source, offset);
        offset += 2;
        if ((this.flags & (ExtTextOutFlags.CLIPPED | ExtTextOutFlags.OPAQUE)) != 0x0) {
            this.bounds = ByteReader.readRectShort(source, offset);
            offset += 8;
        }
        this.data = copyBytes(source, offset, unicodeTextLength);
        // the text bytes are padded to an even count
        final int paddedLength = (unicodeTextLength + 1) / 2 * 2;
        offset += paddedLength;
        if (offset < limit - 1) {
            // At least two bytes must remain; entries are capped by the text length and by the
            // remaining bytes, e.g. 5 text bytes at offset 8 pad to 6, and with limit 24 five
            // entries are read and 24 is returned.
            this.styleEntries = new int[Math.min(unicodeTextLength, (limit - offset) / 2)];
            for (int i = 0; i < this.styleEntries.length; ++i) {
                this.styleEntries[i] = ByteReader.readShort(source, offset);
                offset += 2;
            }
        }
        return offset - startOffset;
    }
}
