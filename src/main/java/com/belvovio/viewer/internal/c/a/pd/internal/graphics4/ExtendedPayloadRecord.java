/*
 * Holds two ints, a CompositeRecord payload, a RectangleF2 and two further ints on a Blend
 * subclass, read through row-numbered getters and written through separately named setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class ExtendedPayloadRecord extends Blend {
    private int major;
    private int minor;
    private CompositeRecord payload;
    /**
     * Final and created once; setMatrix calls CloneTo on its argument with this instance as
     * target, so the field object is never replaced, and getFourthRow returns that held instance
     * for callers to read or change.
     */
    private final RectangleF2 matrix = new RectangleF2();
    private int dataLength;
    private int dataOffset;

    /**
     * Ctor.
     */
    public ExtendedPayloadRecord() {
    }

    public int getFirstRow() {
        return this.major;
    }

    public void setIntegerPart(int Template) {
        this.major = Template;
    }

    public int getSecondRow() {
        return this.minor;
    }

    public void setFractionPart(int Template) {
        this.minor = Template;
    }

    public CompositeRecord getThirdRow() {
        return this.payload;
    }

    public void setPayload(CompositeRecord Template) {
        this.payload = Template;
    }

    public RectangleF2 getFourthRow() {
        return this.matrix;
    }

    public void setMatrix(RectangleF2 Template) {
        Template.CloneTo(this.matrix);
    }

    public int getFifthRow() {
        return this.dataLength;
    }

    public void decodeRaw(int Template) {
        this.dataLength = Template;
    }

    public int getRows() {
        return this.dataOffset;
    }

    public void setDataOffset(int Template) {
        this.dataOffset = Template;
    }
}
