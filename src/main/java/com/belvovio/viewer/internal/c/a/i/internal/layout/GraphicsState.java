/*
 * Keeps the EMF+ drawing values that sit on top of the inherited shared state: a line width, a
 * page unit, and a helper that turns a page unit, an offset and a pair of scale factors into a
 * matrix installed through setSecondaryOptions. Construction and clearState reset the width to 1
 * and the unit to 2. The protected copy constructor and cloneState carry both fields into a
 * separate instance. Unit 0 is rejected both by setPageUnit and by the unit-to-matrix path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layout;

import com.belvovio.viewer.internal.core.graphics.imaging.ArgbPacker;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing4.ExtendedGraphicsState;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;

/** EMF+ graphics state extending the shared drawing state. */
public final class GraphicsState extends ExtendedGraphicsState {
    /**
     * Reset to 1 by clearState and copied by the copy constructor; stored as given, with no range
     * check.
     */
    private float lineWidth;
    /**
     * Starts at 2 after clearState; setPageUnit keeps it from ever holding 0.
     */
    private int pageUnit;

    public GraphicsState(ExtendedGraphicsState.AsyncOperation owner) {
        super(owner);
        // Runs after super so both fields hold 1 and 2 rather than the Java defaults of 0.
        clearState();
    }

    public byte ensurePrimaryOptions() {
        throw new NotImplementedException();
    }

    public void setPrimaryFlags(byte value) {
        throw new NotImplementedException();
    }

    public byte getPrimaryFlags() {
        throw new NotImplementedException();
    }

    public void setSecondaryFlags(byte value) {
        throw new NotImplementedException();
    }

    public float getMiterLength() {
        throw new NotImplementedException();
    }

    public float getDashScale() {
        throw new NotImplementedException();
    }

    public byte getTextMode() {
        throw new NotImplementedException();
    }

    public void setTextMode(byte value) {
        throw new NotImplementedException();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float value) {
        lineWidth = value;
    }

    public int getPageUnit() {
        return pageUnit;
    }

    public void setPageUnit(int value) {
        // Only 0 is refused; negative or unknown codes are stored unchanged.
        if (value == 0) {
            throw new ArgumentOutOfRangeException("PageUnit is set to World, which is not a physical unit.");
        }
        pageUnit = value;
    }

    public byte getLineCap() {
        throw new NotImplementedException();
    }

    public void setLineCap(byte value) {
        throw new NotImplementedException();
    }

    public Point2 getOrigin() {
        throw new NotImplementedException();
    }

    public void setOrigin(Point2 value) {
        throw new NotImplementedException();
    }

    public byte getJoinStyle() {
        throw new NotImplementedException();
    }

    public void setJoinStyle(byte value) {
        throw new NotImplementedException();
    }

    public boolean isClipped() {
        throw new NotImplementedException();
    }

    public void setClipped(boolean value) {
        throw new NotImplementedException();
    }

    public short getWeight() {
        throw new NotImplementedException();
    }

    public void setWeight(short value) {
        throw new NotImplementedException();
    }

    public byte getAlignment() {
        throw new NotImplementedException();
    }

    public void setAlignment(byte value) {
        throw new NotImplementedException();
    }

    public ArgbPacker getBackgroundColor() {
        throw new NotImplementedException();
    }

    public void applyUnitTransform(int unit, float offsetX, float offsetY, float scaleX, float scaleY) {
        // Replaces the secondary options with a fresh matrix rather than combining it with the
        // existing one; a unit of 0 throws before anything is set.
        setSecondaryOptions(buildUnitMatrix(unit, offsetX, offsetY, scaleX, scaleY));
    }

    @Override
    protected void clearState() {
        // The base state is reset first, then this class's own two fields.
        super.clearState();
        lineWidth = 1.0f;
        pageUnit = 2;
    }

    @Override
    protected Matrix2 createOptions() {
        return new Matrix2();
    }

    protected Object copyState() {
        // Returns Object, so cloneState has to cast the result back to GraphicsState.
        return new GraphicsState(this);
    }

    protected GraphicsState(GraphicsState other) {
        super(other);
        lineWidth = other.lineWidth;
        pageUnit = other.pageUnit;
    }

    public GraphicsState cloneState() {
        // The copy constructor fills in lineWidth and pageUnit; the inherited copyTo is then given
        // the copy as well.
        GraphicsState copy = (GraphicsState) copyState();
        copyTo(copy);
        return copy;
    }

    /** Scale factor of a page unit. */
    private static float unitScale(int unit) {
        // Units 1 and 2 and any code outside 0 to 6 keep this factor of 1; only unit 0 throws.
        float scale = 1.0F;
        switch (unit) {
            case 0:
                throw new ArgumentOutOfRangeException();
            case 1:
            case 2:
                scale = 1.0F;
                break;
            case 3:
                scale = 0.35277778F;
                break;
            case 4:
                scale = 25.4F;
                break;
            case 5:
                scale = 0.32F;
                break;
            case 6:
                scale = (float) UnitConverter.mmToPixels(1.0);
                break;
            default:
                break;
        }
        return scale;
    }

    private static Matrix2 buildUnitMatrix(int unit, float offsetX, float offsetY, float scaleX, float scaleY) {
        // Example: unit 3, offset (5, 7), scale (2, 2) translates by (5, 7), then scales by
        // 0.35277778 and then by 2, for a combined factor of about 0.7056 on each axis.
        float scale = unitScale(unit);
        Matrix2 matrix = new Matrix2();
        matrix.translate(offsetX, offsetY);
        matrix.scale(scale, scale);
        matrix.scale(scaleX, scaleY);
        return matrix;
    }
}
