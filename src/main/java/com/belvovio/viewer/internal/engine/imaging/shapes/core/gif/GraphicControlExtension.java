/*
 * Holds one GIF frame's delay, transparent index and disposal method and writes them as a graphic
 * control extension body: block size 4, packed flags, a 16-bit delay in hundredths of a second,
 * the index byte and a zero terminator. Copying and equality cover exactly these three fields.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.gif;

import com.belvovio.viewer.internal.icc.util.ShortWriter;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class GraphicControlExtension extends AbstractValueProvider {
    /**
     * Frame delay in milliseconds; writeTo divides it by ten, so precision below 10 ms is lost.
     */
    public int delay;
    /**
     * A negative value means no transparent color; writeTo then clears the transparency flag and
     * writes index 0.
     */
    public int transparentIndex;
    public int disposalMethod;

    public final void writeTo(AsyncStream stream) {
        stream.writeByte((byte) 4);
        boolean hasTransparentIndex = false;
        byte index = 0;
        if (this.transparentIndex >= 0) {
            hasTransparentIndex = true;
            index = (byte) this.transparentIndex;
        }

        // Disposal method goes in bits 2-4 and the transparency flag in bit 0: disposal 2 with
        // transparency gives 2<<2|1 = 9.
        stream.writeByte((byte) (this.disposalMethod << 2 | (hasTransparentIndex ? 1 : 0)));
        ShortWriter.writeShort(stream, toCentiseconds(this.delay));
        stream.writeByte(index);
        stream.writeByte((byte) 0);
    }

    public static int toCentiseconds(int milliseconds) {
        // Integer division truncates and the mask keeps 16 bits: 1234 ms gives 123, and 700000 ms
        // gives 70000 & 0xffff = 4464.
        return milliseconds / 10 & 0xffff;
    }

    public static int fromCentiseconds(int centiseconds) {
        return (centiseconds & 0xffff) * 10;
    }

    public void copyTo(GraphicControlExtension other) {
        other.delay = this.delay;
        other.transparentIndex = this.transparentIndex;
        other.disposalMethod = this.disposalMethod;
    }

    public GraphicControlExtension duplicate() {
        GraphicControlExtension copy = new GraphicControlExtension();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean sameAs(GraphicControlExtension other) {
        return other.delay == this.delay && other.transparentIndex == this.transparentIndex && other.disposalMethod == this.disposalMethod;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof GraphicControlExtension) ? false : this.sameAs((GraphicControlExtension) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
