/*
 * Holds the state of a pattern fill and reports each change through raiseChanged from the Fill
 * base: pattern pixels and size, name and id, color, scale, link flag, offsets and enabled flag.
 * Most setters notify only when the value really differs, using reference comparison for color,
 * data and offset, a tolerance for scale and offsets, and string equality for text. copyPattern
 * and loadDefaultPattern fill the pattern fields from a PatternEntry. buildFillDescriptor turns
 * fill values into a descriptor list, and computeHash folds most fields into one int.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.psd.resources.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.PatternEntry;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFillInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BooleanHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.c.a.ps.internal.hashing.ByteArrayHash;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.IGenericArray;

class PatternFillSettings extends Fill implements PatternFillInfo
{
    private double angle = 0;
    /**
     * Smallest difference in scale or offset that counts as a change.
     */
    private static final double TOLERANCE = 1e-5;
    private boolean linked = true;
    /**
     * Percent; 100 draws the pattern at its own pixel size.
     */
    private double scale = 100;
    private String pointType;
    private String patternName;
    private String patternId;
    /**
     * Offsets are kept as doubles here and rounded by the int getters.
     */
    private OffsetParams offset = new OffsetParams();
    private Color2 color;
    /**
     * Pattern pixels as ints, read together with patternWidth and patternHeight.
     */
    private int[] patternData;
    private int patternWidth;
    private int patternHeight;
    private boolean enabled = true;

    public final Color2 getColor() {
        return color;
    }

    @Override
    public final void setColor(Color2 value) {
        // Reference comparison, so an equal but distinct Color2 still counts as a change.
        if (color != value)
        {
            color = value;
            raiseChanged();
        }
    }

    @Override
    public int getFillType() {
        return 2;
    }

    @Override
    public final boolean getLinked() {
        return linked;
    }

    public final void setLinked(boolean value) {
        if (linked != value)
        {
            linked = value;
            raiseChanged();
        }
    }

    @Override
    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        // Differences up to 1e-5 are ignored, e.g. setting 100.000001 over 100 raises nothing.
        if (MathUtils.abs(scale - value) > TOLERANCE)
        {
            scale = value;
            raiseChanged();
        }
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean value)
    {
        // Unlike the other setters, this one notifies even when the value is unchanged.
        enabled = value;
        raiseChanged();
    }

    public final String getPointType() {
        return pointType;
    }

    public final void setPointType(String value)
    {
        if (!StringFormatter.areEqual(pointType, value))
        {
            pointType = value;
            raiseChanged();
        }
    }

    @Override
    public final String getPatternName() {
        return patternName;
    }

    public final void setPatternName(String value) {
        if (!StringFormatter.areEqual(patternName, value))
        {
            patternName = value;
            raiseChanged();
        }
    }

    @Override
    public final String getPatternId() {
        return patternId;
    }

    public final void setPatternId(String value) {
        if (!StringFormatter.areEqual(patternId, value))
        {
            patternId = value;
            raiseChanged();
        }
    }

    @Override
    public final int getHorizontalOffset() {
        // Rounds the stored double, e.g. 2.6 becomes 3.
        return TypeHelper.toInt(MathUtils.round(offset.getHorizontal()));
    }

    public final void setHorizontalOffset(int value) {
        // Compares against the stored double, so setting 3 over a stored 2.6 counts as a change
        // even though the getter already returned 3.
        if (MathUtils.abs(offset.getHorizontal() - value) > TOLERANCE)
        {
            offset.setHorizontal(value);
            raiseChanged();
        }
    }

    @Override
    public final int getVerticalOffset() {
        return TypeHelper.toInt(MathUtils.round(offset.getVertical()));
    }

    public final void setVerticalOffset(int value) {
        if (MathUtils.abs(offset.getVertical() - value) > TOLERANCE)
        {
            offset.setVertical(value);
            raiseChanged();
        }
    }

    @Override
    public final int[] getPatternData() {
        return patternData;
    }

    public final void setPatternData(int[] value) {
        if (patternData != value)
        {
            patternData = value;
            raiseChanged();
        }
    }

    @Override
    public final int getPatternWidth() {
        return patternWidth;
    }

    public final void setPatternWidth(int value) {
        if (patternWidth != value)
        {
            patternWidth = value;
            raiseChanged();
        }
    }

    @Override
    public final int getPatternHeight() {
        return patternHeight;
    }

    public final void setPatternHeight(int value) {
        if (patternHeight != value)
        {
            patternHeight = value;
            raiseChanged();
        }
    }

    final OffsetParams getOffset()
    {
        return offset;
    }

    final void setOffset(OffsetParams value)
    {
        if (offset != value)
        {
            offset = value;
            raiseChanged();
        }
    }

    public final double getAngle()
    {
        return angle;
    }

    public final void setAngle(double value)
    {
        angle = value;
    }

    final void copyPattern(PatternEntry entry) {
        // Each setter notifies on its own, so a full copy can raise up to five notifications.
        setPatternData(entry.getPixels());
        setPatternWidth(entry.getWidth());
        setPatternHeight(entry.getHeight());
        setPatternName(entry.getName());
        setPatternId(entry.getPatternId());
    }

    public static IGenericArray<DescriptorValue> buildFillDescriptor(
            String kindKey,
            Color2 color,
            String patternName,
            String patternId,
            double scale,
            boolean linked,
            PointF2 origin)
    {
        // Items are added in a fixed order: fill kind enum, RGB color, pattern reference, scale,
        // linked flag, then the phase offset taken from origin. color and origin must be non-null
        // because their fields are read directly.
        EntryIterable collection = new EntryIterable();
        collection.addItem(new EnumValue(
                new ClassIdentifier("PntT"),
                new ClassIdentifier("FrFl"),
                new ClassIdentifier(kindKey)));

        collection.addItem(FillDescriptorMapper.rgbColorDescriptor(color.getR(), color.getG(), color.getB()));
        collection.addItem(LayerStyleFactory.createPattern(patternName, patternId));

        MeasureRecord scaleValue = new MeasureRecord(new ClassIdentifier("Scl "));
        scaleValue.setValue(scale);
        collection.addItem(scaleValue);

        BooleanValue linkedValue = new BooleanValue(new ClassIdentifier("Lnkd"));
        linkedValue.setValue(linked);
        collection.addItem(linkedValue);

        collection.addItem(OffsetParams.create("phase", origin.getX(), origin.getY()));

        return collection;
    }

    static void loadDefaultPattern(PatternFillSettings settings)
    {
        PatternEntry entry = PatternEntry.createDefault();

        // Pixels and size are always replaced by the default pattern's. Id and name below are only
        // filled in when missing, so an existing identity is kept.
        settings.setPatternData(entry.getPixels());
        settings.setPatternHeight(entry.getHeight());
        settings.setPatternWidth(entry.getWidth());

        if (StringFormatter.isNullOrEmpty(settings.getPatternId()))
        {
            settings.setPatternId(entry.getPatternId());
        }

        if (StringFormatter.isNullOrEmpty(settings.getPatternName()))
        {
            settings.setPatternName(entry.getName());
        }
    }

    /**
     * Combines color, enabled flag, offsets, scale, linked flag, pattern size and pattern bytes in
     * a multiply-and-add chain that wraps on int overflow. Angle, point type, name and id take no
     * part. color and patternData must be non-null.
     */
    public int computeHash()
    {
        int prime = 3067;
        int hash = 294551;

        hash = prime * hash + this.getColor().hashCode();
        hash = prime * hash + BooleanHelper.getHashCode(this.isEnabled());
        hash = prime * hash + this.getHorizontalOffset();
        hash = prime * hash + this.getVerticalOffset();
        hash = prime * hash + DoubleFormatter.getHashCode(this.getScale());
        hash = prime * hash + BooleanHelper.getHashCode(this.getLinked());
        hash = prime * hash + this.getPatternWidth();
        hash = prime * hash + this.getPatternHeight();

        int[] data = this.getPatternData();
        // The loop bound also stops at four bytes per pixel, whatever size this array gets.
        byte[] array = new byte[data.length * TypeHelper.sizeOf(9)];
        // pixel values are copied byte by byte in little-endian order
        for (int index = 0; index < array.length && index / 4 < data.length; index++)
        {
            // index / 4 selects the pixel and (index % 4) * 8 the shift, so pixel 0x11223344
            // yields bytes 0x44, 0x33, 0x22, 0x11.
            array[index] = (byte) (data[index / 4] >>> ((index % 4) * 8));
        }
        hash = prime * hash + ByteArrayHash.compute(array, array.length);

        return hash;
    }
}
