/*
 * Pattern fill of type 2 that keeps its settings in fields and raises the inherited Fill change
 * event when one changes. Most setters compare first and notify only on a real change: strings
 * through StringFormatter.isEqual, doubles within 0.00001, and objects and arrays by reference.
 * loadFrom copies pixels, size, name and id from a PatternEntry, and resetPattern swaps in the
 * default entry's pixels and size. The static buildDescriptor assembles the six descriptor items
 * for a pattern fill from plain values.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.psd.resources.PatternEntry;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.ResourceBase;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.BooleanValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.EnumValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.fill.OffsetParams;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.NumberConverter;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.effects.LayerStyleFactory;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;

public class PatternFill extends Fill implements PatternFillInfo {

    private double alpha = 0;
    private boolean linked = true;
    /**
     * Scale starts at 100. setScale ignores any new value within 0.00001 of the current one, so
     * 100.000005 leaves it as is and raises nothing.
     */
    private double scale = 100;
    private String sourceName;
    private String patternName;
    private String patternId;
    /**
     * Holds the offsets as doubles. The int offset accessors round and compare against it, and
     * getOffset hands out this same instance.
     */
    private OffsetParams offset = new OffsetParams();
    /**
     * Starts as the empty color. setColor compares references, so an equal but distinct Color2
     * still raises a change.
     */
    private Color2 color = Color2.getEmpty();
    /**
     * The pixel array is kept as given, with patternWidth and patternHeight describing its size.
     * setPatternData compares references, so editing the same array in place raises nothing.
     */
    private int[] patternData;
    private int patternWidth;
    private int patternHeight;
    private boolean enabled = true;

    public final Color2 getColor() {
        return color;
    }

    public final void setColor(Color2 value) {
        if (this.color != value) {
            this.color = value;
            raiseChanged();
        }
    }

    public int getFillType() {
        return 2;
    }

    public final boolean getLinked() {
        return linked;
    }

    public final void setLinked(boolean linked) {
        if (this.linked != linked) {
            this.linked = linked;
            raiseChanged();
        }
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double scale) {
        if (MathUtils.abs(this.scale - scale) > 0.00001) {
            this.scale = scale;
            raiseChanged();
        }
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        // Stores the value and raises a change on every call, even when the value is the same.
        this.enabled = enabled;
        raiseChanged();
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final void setSourceName(String sourceName) {
        // isEqual decides whether anything changed, so setting the same text again raises nothing.
        if (!StringFormatter.isEqual(this.sourceName, sourceName)) {
            this.sourceName = sourceName;
            raiseChanged();
        }
    }

    public final String getPatternName() {
        return patternName;
    }

    public final void setPatternName(String patternName) {
        if (!StringFormatter.isEqual(this.patternName, patternName)) {
            this.patternName = patternName;
            raiseChanged();
        }
    }

    public final String getPatternId() {
        return patternId;
    }

    public final void setPatternId(String patternId) {
        if (!StringFormatter.isEqual(this.patternId, patternId)) {
            this.patternId = patternId;
            raiseChanged();
        }
    }

    public final int getHorizontalOffset() {
        // Rounds the stored double, so a horizontal offset of 2.6 reads back as 3.
        return NumberConverter.toInt(MathUtils.round(offset.getHorizontal()));
    }

    public final void setHorizontalOffset(int horizontalOffset) {
        // With 2.6 stored, setting 3 differs by 0.4, which is above the tolerance, so 3 is stored
        // and a change is raised. Setting the value already stored does nothing.
        if (MathUtils.abs(offset.getHorizontal() - horizontalOffset) > 0.00001) {
            this.offset.setHorizontal(horizontalOffset);
            raiseChanged();
        }
    }

    public final int getVerticalOffset() {
        return NumberConverter.toInt(MathUtils.round(offset.getVertical()));
    }

    public final void setVerticalOffset(int verticalOffset) {
        if (MathUtils.abs(offset.getVertical() - verticalOffset) > 0.00001) {
            offset.setVertical(verticalOffset);
            raiseChanged();
        }
    }

    public final int[] getPatternData() {
        return patternData;
    }

    public final void setPatternData(int[] patternData) {
        if (this.patternData != patternData) {
            this.patternData = patternData;
            raiseChanged();
        }
    }

    public final int getPatternWidth() {
        return patternWidth;
    }

    public final void setPatternWidth(int patternWidth) {
        if (this.patternWidth != patternWidth) {
            this.patternWidth = patternWidth;
            raiseChanged();
        }
    }

    public final int getPatternHeight() {
        return patternHeight;
    }

    public final void setPatternHeight(int patternHeight) {
        if (this.patternHeight != patternHeight) {
            this.patternHeight = patternHeight;
            raiseChanged();
        }
    }

    public final OffsetParams getOffset() {
        return offset;
    }

    public final void setOffset(OffsetParams value) {
        // Replacing the whole OffsetParams is detected by reference. Changing fields on the
        // instance returned by getOffset raises nothing.
        if (this.offset != value) {
            this.offset = value;
            raiseChanged();
        }
    }

    public final double getAlpha() {
        return alpha;
    }

    public final void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public final void loadFrom(PatternEntry patternEntry) {
        // Each setter below can raise its own change, so one load may notify up to five times. The
        // entry's pixel array is stored by reference.
        this.setPatternData(patternEntry.getPixels());
        this.setPatternWidth(patternEntry.getWidth());
        this.setPatternHeight(patternEntry.getHeight());
        this.setPatternName(patternEntry.getName());
        this.setPatternId(patternEntry.getPatternId());
    }

    public static IGenericArray<ResourceBase> buildDescriptor(String enumName, Color2 color, String patternName,
                                                              String patternId, double scale, boolean linked,
                                                              PointF2 point) {
        // Items are added in a fixed order: an enum item built from enumName, the RGB color, the
        // pattern reference, the scale, the linked flag, and last the point's X and Y as an offset
        // named phase.
        EntryIterable<ResourceBase> data = new EntryIterable<ResourceBase>();
        data.addItem(new EnumValue(new ClassIdentifier("PntT"), new ClassIdentifier("FrFl"),
                new ClassIdentifier(enumName)));
        // Only the R, G and B components are written, so the color's alpha is not part of the
        // descriptor.
        data.addItem(FillDescriptorMapper.rgbColorDescriptor(color.getR(), color.getG(), color.getB()));
        data.addItem(LayerStyleFactory.createPattern(patternName, patternId));
        MeasureRecord tempVar = new MeasureRecord(new ClassIdentifier("Scl "));
        tempVar.setValue(scale);
        data.addItem(tempVar);
        BooleanValue tempVar2 = new BooleanValue(new ClassIdentifier("Lnkd"));
        tempVar2.setValue(linked);
        data.addItem(tempVar2);
        data.addItem(OffsetParams.create("phase", point.getX(), point.getY()));
        return data;
    }

    public static void resetPattern(PatternFill pattern) {
        // Pixels and size always come from the default entry. Id and name are replaced only when
        // they are null or empty, so a named pattern keeps its identity while its pixels are
        // reset.
        PatternEntry entry = PatternEntry.createDefault();
        pattern.setPatternData(entry.getPixels());
        pattern.setPatternHeight(entry.getHeight());
        pattern.setPatternWidth(entry.getWidth());
        if (StringFormatter.isNullOrEmpty(pattern.getPatternId())) {
            pattern.setPatternId(entry.getPatternId());
        }
        if (StringFormatter.isNullOrEmpty(pattern.getPatternName())) {
            pattern.setPatternName(entry.getName());
        }
    }
}
