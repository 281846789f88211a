/*
 * Structure record gathering numeric settings (type, subtype, flags, width, unit, scale, start and
 * end values, mode, position, alignment, limit, offset and style) and a PolyRecord, on top of the
 * inherited properties BitWriter. Each setter stores its value directly without range checks, so
 * the order of setter calls does not affect the final state.
 */
package com.belvovio.viewer.internal.c.a.a.c.ba;

public class MetricsRecord extends BaseStructure {
    /**
     * Stored as a 16-bit short. An int passed through a cast keeps only its low 16 bits, so values
     * outside -32768 to 32767 wrap.
     */
    private short type;
    public final short getType() {
        return this.type;
    }

    public final void setType(short value) {
        this.type = value;
    }

    private int flags;
    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    private float width;
    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }
    private int unit;
    public final int getUnit() {
        return this.unit;
    }

    public final void setUnit(int value) {
        this.unit = value;
    }
    /**
     * Also 16-bit like type, with the same wrapping when callers cast from int.
     */
    private short subType;
    public final short getSubType() {
        return this.subType;
    }

    public final void setSubType(short value) {
        this.subType = value;
    }
    private float scale;
    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }
    /**
     * startValue and endValue are independent, and nothing requires start to be less than or equal
     * to end.
     */
    private int startValue;
    public final int getStartValue() {
        return this.startValue;
    }

    public final void setStartValue(int value) {
        this.startValue = value;
    }
    private int endValue;
    public final int getEndValue() {
        return this.endValue;
    }

    public final void setEndValue(int value) {
        this.endValue = value;
    }
    private int mode;
    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }


    /**
     * Held by reference. A null PolyRecord is accepted and returned as is.
     */
    private PolyRecord record;
    public final PolyRecord getRecord() {
        return this.record;
    }

    public final void setRecord(PolyRecord value) {
        this.record = value;
    }

    /**
     * The only long field here, so positions beyond the int range fit without overflow.
     */
    private long position;
    public final long getPosition() {
        return this.position;
    }

    public final void setPosition(long value) {
        this.position = value;
    }
    private int alignment;
    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int value) {
        this.alignment = value;
    }
    private float limit;
    public final void setLimit(float value) {
        this.limit = value;
    }
    private float offset;
    public final void setOffset(float value) {
        this.offset = value;
    }
    private int style;
    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }
}
