/*
 * Holds the GIF logical screen size, background color index and color table entry count, and
 * writes them as the seven-byte screen descriptor: two 16-bit dimensions, a packed byte, the
 * background index and a zero aspect-ratio byte. Copying and equality cover the four fields.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.gif;

import com.belvovio.viewer.internal.icc.util.ShortWriter;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class LogicalScreenDescriptor extends AbstractValueProvider {
    public int width;
    public int height;
    public byte backgroundIndex;
    public int packedFlags;

    public final void writeTo(AsyncStream stream) {
        // Dimensions are masked to 16 bits before writing.
        ShortWriter.writeShort(stream, width & 0xffff);
        ShortWriter.writeShort(stream, height & 0xffff);
        // packedFlags goes through ImageDescriptor.encodeSize as a color table entry count, so it
        // must be 0-256: 256 becomes 0x87 and 0 means no global table. Color resolution and sort
        // bits stay zero.
        stream.writeByte(ImageDescriptor.encodeSize(packedFlags));
        stream.writeByte(backgroundIndex);
        stream.writeByte((byte) 0);
    }

    public void copyTo(LogicalScreenDescriptor other) {
        other.width = width;
        other.height = height;
        other.backgroundIndex = backgroundIndex;
        other.packedFlags = packedFlags;
    }

    public LogicalScreenDescriptor duplicate() {
        LogicalScreenDescriptor copy = new LogicalScreenDescriptor();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean sameAs(LogicalScreenDescriptor other) {
        return other.width == this.width && other.height == this.height && other.backgroundIndex == this.backgroundIndex
                && other.packedFlags == this.packedFlags;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof LogicalScreenDescriptor) ? false : this.sameAs((LogicalScreenDescriptor) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
