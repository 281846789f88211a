/*
 * Holds parsed byte and short fields, a bounds shape and a palette, and reads bits 0 and 1 of the
 * flag word as booleans. Those two bits have getters only here, so they follow whatever the flag
 * word holds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.bytes.ShapeData;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Polygon2;

public class ItemRecord extends ChartCategoryData {

    /**
     * Bit 1 is mask 0x0002; flag word 0x0003 makes both this and isFlagZero true.
     */
    public final boolean isFlagOne() {
        return getFlag(1);
    }

    public final boolean isFlagZero() {
        return getFlag(0);
    }

    /**
     * The byte fields are signed: a stored 0xC8 reads as -56, so callers needing the range 0 to
     * 255 must mask with 0xFF.
     */
    private byte typeCode;

    public final byte getTypeCode() {
        return typeCode;
    }

    public final void setTypeCode(byte value) {
        typeCode = value;
    }

    private byte subType;

    public final byte getSubType() {
        return subType;
    }

    public final void setSubType(byte value) {
        subType = value;
    }

    private byte flagsA;

    public final byte getFlagsA() {
        return flagsA;
    }

    public final void setFlagsA(byte value) {
        flagsA = value;
    }

    private byte flagsB;

    public final byte getFlagsB() {
        return flagsB;
    }

    public final void setFlagsB(byte value) {
        flagsB = value;
    }

    /**
     * The short fields span -32768 to 32767; 0xFFFF reads as -1 unless masked with 0xFFFF.
     */
    private short sizeX;

    public final short getSizeX() {
        return sizeX;
    }

    public final void setSizeX(short value) {
        sizeX = value;
    }

    private short sizeY;

    public final short getSizeY() {
        return sizeY;
    }

    public final void setSizeY(short value) {
        sizeY = value;
    }

    private short sizeZ;

    public final short getSizeZ() {
        return sizeZ;
    }

    public final void setSizeZ(short value) {
        sizeZ = value;
    }

    /**
     * The level fields are stored apart from the flag word, so writing them does not change
     * isFlagZero or isFlagOne.
     */
    private byte levelA;

    public final byte getLevelA() {
        return levelA;
    }

    public final void setLevelA(byte value) {
        levelA = value;
    }

    private byte levelB;

    public final byte getLevelB() {
        return levelB;
    }

    public final void setLevelB(byte value) {
        levelB = value;
    }

    /**
     * Null until set, as is the palette.
     */
    private ShapeData bounds;

    public final ShapeData getBounds() {
        return bounds;
    }

    public final void setBounds(ShapeData value) {
        bounds = value;
    }

    private Polygon2 palette;

    public final Polygon2 getPalette() {
        return palette;
    }

    public final void setPalette(Polygon2 value) {
        palette = value;
    }

    public ItemRecord(BaseRecord source) {
        super(source);
    }

}
