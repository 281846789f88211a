/*
 * Holds a GIF frame's position, size, interlace and sort flags and color table size, and writes
 * them as four 16-bit values followed by one packed byte. encodeSize builds the table flag and
 * size bits of that byte and is shared with LogicalScreenDescriptor. Copying and equality cover
 * all seven fields.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.gif;

import com.belvovio.viewer.internal.icc.util.PowerOfTwoUtil;
import com.belvovio.viewer.internal.icc.util.ShortWriter;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.engine.imaging.shapes.exceptions.ArgumentOutOfRangeException2;

public class ImageDescriptor extends AbstractValueProvider {
    public int left;
    public int top;
    public int width;
    public int height;
    public boolean interlaced;
    public boolean sorted;
    /**
     * Number of color table entries, 0 for none; writeTo passes it to encodeSize, which accepts
     * only 0 to 256.
     */
    public int colorTableSize;

    public final void writeTo(AsyncStream stream) {
        // Each value is masked to 16 bits, so anything above 65535 wraps: 70000 is written as
        // 4464.
        ShortWriter.writeShort(stream, this.left & 0xffff);
        ShortWriter.writeShort(stream, this.top & 0xffff);
        ShortWriter.writeShort(stream, this.width & 0xffff);
        ShortWriter.writeShort(stream, this.height & 0xffff);
        // encodeSize fills bit 7 and bits 0-2; interlace (64) and sort (32) are ORed in between
        // them, leaving the size bits untouched.
        byte flags = encodeSize(this.colorTableSize);
        if (this.interlaced) {
            flags = (byte) (flags | 64);
        }

        if (this.sorted) {
            flags = (byte) (flags | 32);
        }

        stream.writeByte(flags);
    }

    // color table flag plus the size exponent in the low three bits
    public static byte encodeSize(int size) {
        // Size 0 yields 0, meaning no table. Otherwise the low bits hold log2(size)-1, for a table
        // of 2^(bits+1) entries: 256 gives 7|128 = 0x87, and 2 gives 0|128 = 0x80.
        if (size >= 0 && size <= 256) {
            byte result = 0;
            if (size > 0) {
                int bits = PowerOfTwoUtil.log2(size) - 1 & 7;
                result = (byte) (result | bits);
                result = (byte) (result | 128);
            }

            return result;
        } else {
            throw new ArgumentOutOfRangeException2("size");
        }
    }

    public void copyTo(ImageDescriptor other) {
        other.left = this.left;
        other.top = this.top;
        other.width = this.width;
        other.height = this.height;
        other.interlaced = this.interlaced;
        other.sorted = this.sorted;
        other.colorTableSize = this.colorTableSize;
    }

    public ImageDescriptor duplicate() {
        ImageDescriptor copy = new ImageDescriptor();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean sameAs(ImageDescriptor other) {
        return other.left == this.left && other.top == this.top && other.width == this.width && other.height == this.height
                && other.interlaced == this.interlaced && other.sorted == this.sorted && other.colorTableSize == this.colorTableSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof ImageDescriptor) ? false : this.sameAs((ImageDescriptor) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
