/*
 * Holds one seed-point boundary path. On top of the BoundaryPath elements it records whether a
 * solid-fill or associative flag was seen and the point count last read, as
 * HatchReader.readSeedPoints fills it.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.hatch;

/**
 * Describes boundary flags.
 */
public class BoundaryFlags extends BoundaryPath {
    private boolean solidFill;
    private boolean associative;
    private int pointCount;

    public final boolean isSolidFill() {
        return this.solidFill;
    }

    public final void setSolidFill(boolean value) {
        this.solidFill = value;
    }

    public final boolean isAssociative() {
        return this.associative;
    }

    public final void setAssociative(boolean value) {
        this.associative = value;
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    public final void setPointCount(int value) {
        this.pointCount = value;
    }
}
