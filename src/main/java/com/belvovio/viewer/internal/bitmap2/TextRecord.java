/*
 * Reads and writes a compact text record with 16-bit fields. A 4-byte point stored y first, the
 * length and the flags come first. An 8-byte bounds rectangle follows only when flag4 or flag2 is
 * set. Next comes the text bytes, padded to an even count, and then optional 16-bit character
 * widths. The constructors encode a string with a given charset into data, and getSize returns
 * exactly the number of bytes write produces.
 */
package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.flags.FlagConstants;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Text record with 16-bit fields.
 */
public final class TextRecord extends RecordBase {

    public TextRecord() {
    }

    /**
     * Keeps both the encoded bytes and the original string. No bounds are set and no flag bits, so
     * write leaves out the rectangle.
     */
    public TextRecord(String text, Charset charset, Point location) {
        ByteBuffer buffer = charset.encode(text);
        this.data = new byte[buffer.remaining()];
        buffer.get(this.data);
        this.location = location;
        this.text = text;
    }

    public TextRecord(String text, Charset charset, Rectangle rect) {
        this(text, charset, rect, null);
    }

    public TextRecord(String text, Charset charset, Rectangle rect, int[] widths) {
        ByteBuffer buffer = charset.encode(text);
        this.data = new byte[buffer.remaining()];
        buffer.get(this.data);
        this.location = rect.getLocation();
        this.bounds = rect;
        // flag4 makes write include the bounds rectangle set here.
        this.flags = FlagConstants.flag4;
        this.text = text;
        // Widths are kept only when their count matches the number of chars; otherwise the record
        // has none.
        if ((widths != null) && (text.toCharArray().length == widths.length)) {
            this.widths = (int[]) widths.clone();
        }
    }

    /**
     * Reads the record from the buffer and returns the number of bytes consumed.
     */
    public int read(byte[] buff, int off, int dataLen) throws GraphicsException {
        int OFF = off;

        // The y coordinate is stored before x.
        location = new Point(ByteUtils.readShort(buff, off + 2), ByteUtils.readShort(buff, off));
        off += 4;
        short len = ByteUtils.readShort(buff, off);
        off += 2;
        flags = ByteUtils.readShort(buff, off);
        off += 2;
        if ((flags & (FlagConstants.flag4 | FlagConstants.flag2)) != 0) {
            bounds = ByteUtils.readShortRectangle(buff, off);
            off += 8;
        }
        data = slice(buff, off, len);
        // Skips the text padded to an even size: len 5 advances by 6.
        off += (len + 1) / 2 * 2;

        // off is compared with dataLen directly, so dataLen acts as an end position in buff. The
        // remaining bytes become 16-bit widths, at most len of them: with dataLen 30 and off 20,
        // the count is min(len, 5).
        if (off < dataLen - 1) {
            widths = new int[Math.min(len, (dataLen - off) / 2)];
            for (int i = 0; i < widths.length; i++, off += 2) {
                widths[i] = ByteUtils.readShort(buff, off);
            }
        }

        return off - OFF;
    }

    /**
     * Gets the size of the record in bytes.
     */
    public int getSize() {
        // Header 8, plus 8 for the bounds, plus data rounded by align2, plus 2 per width; this
        // mirrors the steps write takes.
        return 8 + (((flags & (FlagConstants.flag4 | FlagConstants.flag2)) != 0) ? 8 : 0) + ByteUtils.align2(data.length) + (widths != null ? widths.length * 2 : 0);
    }

    /**
     * Writes the record to the buffer and returns the offset after the written data.
     */
    public int write(byte[] buff, int off) {
        int OFF = off;

        ByteUtils.writeShort(buff, off, (short) location.y);
        off += 2;
        ByteUtils.writeShort(buff, off, (short) location.x);
        off += 2;
        // Lengths, flags and widths are cut to 16 bits, so values outside the short range do not
        // survive a round trip.
        ByteUtils.writeShort(buff, off, (short) data.length);
        off += 2;
        ByteUtils.writeShort(buff, off, (short) flags);
        off += 2;
        if ((flags & (FlagConstants.flag4 | FlagConstants.flag2)) != 0) {
            ByteUtils.writeShortRectangle(buff, off, bounds);
            off += 8;
        }
        System.arraycopy(data, 0, buff, off, data.length);
        off += ByteUtils.align2(data.length);

        if (widths != null) {
            for (int i = 0; i < widths.length; i++, off += 2) {
                ByteUtils.writeShort(buff, off, (short) widths[i]);
            }
        }

        return off;
    }
}
