/*
 * Holds three byte offsets chosen per block by the offset search. It converts them to and from one
 * packed int stored per block, and copies them by value so that search state is never shared
 * between blocks.
 */
package com.belvovio.viewer.internal.codec.image.core.engine.predict;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

class MaskSpec extends TypedBase implements Cloneable {

    public byte xOffset;
    /**
     * Filled by the single-offset search. xOffset and yOffset come from the pair search.
     */
    public byte offset;
    public byte yOffset;

    /**
     * Initialize all offsets to zero.
     */
    public final void reset() {
        this.offset = 0;
        this.xOffset = 0;
        this.yOffset = 0;
    }

    public final void unpack(int value) {
        // Reads only bytes 0..2; the top byte of value is ignored.
        this.offset = (byte) (value >> 0 & 255);
        this.xOffset = (byte) (value >> 8 & 255);
        this.yOffset = (byte) (value >> 16 & 255);
    }

    /**
     * Layout is 0xFF top byte, then yOffset, xOffset and offset in the low byte. offset -1,
     * xOffset 2 and yOffset 0 give 0xFF0002FF.
     */
    public final int packed() {
        return (int) ((((4278190080L & 0xFFFFFFFFL) |
                ((long) (this.yOffset & 255) << 16 & 0xFFFFFFFFL)) & 0xFFFFFFFFL |
                (long) (this.xOffset & 255) << 8 & 0xFFFFFFFFL) & 0xFFFFFFFFL |
                (long) (this.offset & 255));
    }

    public void copyTo(MaskSpec target) {
        target.xOffset = this.xOffset;
        target.offset = this.offset;
        target.yOffset = this.yOffset;
    }

    /**
     * Returns a new instance with the same three fields, so changing it leaves this one unchanged.
     */
    public MaskSpec copy() {
        MaskSpec result = new MaskSpec();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }


    private boolean sameAs(MaskSpec other) {
        return other.xOffset == this.xOffset && other.offset == this.offset && other.yOffset == this.yOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof MaskSpec)) {
            return false;
        } else {
            return this.sameAs((MaskSpec) obj);
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((MaskSpec) obj);
    }
}
