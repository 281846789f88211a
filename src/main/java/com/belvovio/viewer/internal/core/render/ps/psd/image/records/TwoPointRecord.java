/*
 * An image resource with id 1005 combining two FixedPoint values with two pairs of int
 * coordinates. saveData writes them as the first point's parts, x1, x2, then the second point's
 * parts, y1, y2, which is the layout behind the fixed 16-byte size.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class TwoPointRecord extends ImageResource {
    private FixedPoint first;

    private FixedPoint second;

    private int x1;

    private int y1;

    private int x2;

    private int y2;

    /**
     * first and second stay null until set, and saveData dereferences both, so each must be
     * assigned before saving.
     */
    public TwoPointRecord() {
        setId((short) 1005);
    }

    @Override
    public int getDataSize() {
        return 16;
    }

    public final FixedPoint getFirst() {
        return this.first;
    }

    public final void setFirst(FixedPoint value) {
        this.first = value;
    }

    public final FixedPoint getSecond() {
        return this.second;
    }

    public final void setSecond(FixedPoint value) {
        this.second = value;
    }

    public final int getX1() {
        return this.x1;
    }

    public final void setX1(int value) {
        this.x1 = value;
    }

    public final int getY1() {
        return this.y1;
    }

    public final void setY1(int value) {
        this.y1 = value;
    }

    public final int getX2() {
        return this.x2;
    }

    public final void setX2(int value) {
        this.x2 = value;
    }

    public final int getY2() {
        return this.y2;
    }

    public final void setY2(int value) {
        this.y2 = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        // Masking with 0xFFFF keeps only the low 16 bits of each part.
        streamContainer.write(BigEndianBytes.intLowToBytes(getFirst().getIntegerPart() & 0x0000FFFF));
        streamContainer.write(BigEndianBytes.intLowToBytes(getFirst().getFractionPart() & 0x0000FFFF));
        // The short cast keeps the low 16 bits of each coordinate, so 70000 becomes 4464 and 40000
        // becomes -25536.
        streamContainer.write(BigEndianBytes.shortToBytes((short) getX1()));
        streamContainer.write(BigEndianBytes.shortToBytes((short) getX2()));
        // The second point's parts follow the x pair, so the x and y coordinates are not adjacent
        // in the output.
        streamContainer.write(BigEndianBytes.intLowToBytes(getSecond().getIntegerPart() & 0x0000FFFF));
        streamContainer.write(BigEndianBytes.intLowToBytes(getSecond().getFractionPart() & 0x0000FFFF));
        streamContainer.write(BigEndianBytes.shortToBytes((short) getY1()));
        streamContainer.write(BigEndianBytes.shortToBytes((short) getY2()));
    }
}
