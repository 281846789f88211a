/*
 * Holds header values for a stream-base record: two version bytes, two flag bytes, width, height
 * and depth, alignment and orientation bytes, a Matrix2 and an IndexArrayRecord. Each field is set
 * and read through a plain pair of accessors with no checks between them, and bits 0 and 1 of the
 * inherited flags are exposed for reading only.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.IndexArrayRecord;

public final class ColorTableHeader extends PdfStreamBase {

    private byte majorVersion;
    private byte minorVersion;
    private byte flagsA;
    private byte flagsB;
    /**
     * These are signed 16-bit values, so anything above 32767 reads back negative; for example,
     * 0xFFFF comes back as -1.
     */
    private short width;
    private short height;
    private short depth;
    private byte alignment;
    private byte orientation;
    /**
     * Both object fields are null until their setters run and are kept by reference, so later
     * edits to the passed object show here.
     */
    private Matrix2 colorSpace;
    private IndexArrayRecord palette;

    public ColorTableHeader(RecordHeader header) {
        super(header);
    }

    /**
     * This class offers no setter for bits 0 and 1; any change goes through the base's flag
     * methods.
     */
    public boolean isFlag1() {
        return isFlagSet(1);
    }

    public boolean isFlag0() {
        return isFlagSet(0);
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(byte majorVersion) {
        this.majorVersion = majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(byte minorVersion) {
        this.minorVersion = minorVersion;
    }

    public byte getFlagsA() {
        return flagsA;
    }

    public void setFlagsA(byte flagsA) {
        this.flagsA = flagsA;
    }

    public byte getFlagsB() {
        return flagsB;
    }

    public void setFlagsB(byte flagsB) {
        this.flagsB = flagsB;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public short getDepth() {
        return depth;
    }

    public void setDepth(short depth) {
        this.depth = depth;
    }

    public byte getAlignment() {
        return alignment;
    }

    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public byte getOrientation() {
        return orientation;
    }

    public void setOrientation(byte orientation) {
        this.orientation = orientation;
    }

    public Matrix2 getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(Matrix2 colorSpace) {
        this.colorSpace = colorSpace;
    }

    public IndexArrayRecord getPalette() {
        return palette;
    }

    public void setPalette(IndexArrayRecord palette) {
        this.palette = palette;
    }
}
