/*
 * Holds the fields of a glyph record built from a header: a brush id, driver string option flags,
 * a glyph count, glyph positions, glyph codes, a matrix-present value with its transform, and a
 * text form of the glyphs. The object id and the color flag come from the header flags rather than
 * from fields. It has no constructor without a header and no payload size of its own here.
 * Equality needs the same runtime type and compares all eight stored fields, with arrays compared
 * by content.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.Matrix2x3;
import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.gdiplus.enums2.DriverStringOptions;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ScaledRecord extends AbstractPayloadRecord {
    private int brushId;
    private long driverStringOptionsFlags;
    /**
     * The glyph count is kept separately, and nothing in this class checks it against the lengths
     * of glyphPos or glyphs.
     */
    private int glyphCount;
    private PointFData[] glyphPos;
    private short[] glyphs;
    /**
     * The matrix-present value and the transform are set independently, so either can be set
     * without the other.
     */
    private long matrixPresent;
    private Matrix2x3 transformMatrix;
    private String glyphsString;

    public ScaledRecord(RecordHeader header)
    {
        super(header);
    }

    public final byte getObjectId()
    {
        return getFlagsByte();
    }

    public final int getBrushId()
    {
        return brushId;
    }

    public final void setBrushId(int value)
    {
        brushId = value;
    }

    public final long getDriverStringOptionsFlags()
    {
        return driverStringOptionsFlags;
    }

    public final void setDriverStringOptionsFlags(long value)
    {
        driverStringOptionsFlags = value;
    }

    public final int getGlyphCount()
    {
        return glyphCount;
    }

    public final void setGlyphCount(int value)
    {
        glyphCount = value;
    }

    public final PointFData[] getGlyphPos()
    {
        return glyphPos;
    }

    public final void setGlyphPos(PointFData[] value)
    {
        glyphPos = value;
    }

    public final short[] getGlyphs()
    {
        return glyphs;
    }

    public final void setGlyphs(short[] value)
    {
        glyphs = value;
    }

    public final String getGlyphsString()
    {
        return glyphsString;
    }

    public final void setGlyphsString(String value)
    {
        glyphsString = value;
    }

    public final boolean isColor()
    {
        // Color mode is bit 15 of the record flags.
        return isFlagSet(15);
    }

    public final long getMatrixPresent()
    {
        return matrixPresent;
    }

    public final void setMatrixPresent(long value)
    {
        matrixPresent = value;
    }

    public final Matrix2x3 getTransformMatrix()
    {
        return transformMatrix;
    }

    public final void setTransformMatrix(Matrix2x3 value)
    {
        transformMatrix = value;
    }

    @Override
    public String toString()
    {
        // The driver string options are printed as DriverStringOptions flag names through
        // EnumConverter, and the remaining values are passed through as they are.
        return StringUtil.format("{0}, ObjectId: {1}, BrushId: {2}, DriverStringOptionsFlags: {3}, GlyphCount: {4}, GlyphPos: {5}, Glyphs: {6}, GlyphsString: {7}, IsColor: {8}, MatrixPresent: {9}, TransformMatrix: {10}", super.toString(), getObjectId(), getBrushId(), EnumConverter.formatValue(DriverStringOptions.class, getDriverStringOptionsFlags()), getGlyphCount(), getGlyphPos(), getGlyphs(), getGlyphsString(), isColor(), getMatrixPresent(), getTransformMatrix());
    }

    protected final boolean equalsFields(ScaledRecord f)
    {
        // Positions and glyph codes are compared element by element through GeometryHelper, and
        // the glyph string through its getter with StringUtil.equals.
        return brushId == f.brushId &&
                driverStringOptionsFlags == f.driverStringOptionsFlags &&
                glyphCount == f.glyphCount &&
                GeometryHelper.arraysEqual(glyphPos, f.glyphPos) &&
                GeometryHelper.arraysEqual(glyphs, f.glyphs) &&
                matrixPresent == f.matrixPresent &&
                ObjectUtils.equalsValue(transformMatrix, f.transformMatrix) &&
                StringUtil.equals(getGlyphsString(), f.getGlyphsString());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != (ObjectUtils.getTypeHandle(this))) return false;
        return equalsFields((ScaledRecord) obj);
    }

    @Override
    public int hashCode() {
        // Folds all eight fields with multiplier 397 and XOR. The two long fields are cast to int,
        // arrays hash through their wrapped form, and null references add 0.
        return (((((((((((brushId * 397 ^ (int) driverStringOptionsFlags) * 397 ^ glyphCount) * 397) ^ (glyphPos != null ? SystemArray.wrap(glyphPos).hashCode() : 0)) * 397) ^ (glyphs != null ? SystemArray.wrap(glyphs).hashCode() : 0)) * 397) ^ (int) matrixPresent) * 397) ^ (transformMatrix != null ? transformMatrix.hashCode() : 0)) * 397) ^ (getGlyphsString() != null ? getGlyphsString().hashCode() : 0);
    }
}
