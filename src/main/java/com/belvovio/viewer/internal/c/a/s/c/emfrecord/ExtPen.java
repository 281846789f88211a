/*
 * Holds the fields of an extended pen record and turns them into a drawing Pen through toPen,
 * given the current device context state. toPen first picks a brush from the brush style and hatch
 * values. It then reads the pen style word as four separate bit fields: pen type (0xf0000), dash
 * style (0xf), end cap (0xf00) and line join (0xf000). Each field adjusts the same Pen in turn.
 * The equals and hashCode methods cover every field, including the style entry array and the DIB
 * pattern.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.thirdparty.imaging.core.runtime.system.DefaultState;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.PenStyle;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.wmf.WmfBrushStyle;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.context.DeviceContextState;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

/// <summary>
/// Specifies an extended pen.
/// </summary>
public class ExtPen extends AbstractRecord implements Cloneable {
    /**
     * Packed bit fields; toPen masks out each group on its own, so the order of the four switches
     * there does not change which bits are read.
     */
    private long penStyle;
    private long width;
    private int brushStyle;
    private ColorTableEntry colorRef;
    private long brushHatch;
    private long numStyleEntities;
    /**
     * The length of this array and numStyleEntities are not kept in step; toPen uses whichever is
     * smaller.
     */
    private long[] styleEntries;
    private DibImage brushDibPattern;

    /// <summary>
    /// Initializes a new instance of the <see cref="ExtPen"/> class.
    /// </summary>
    public ExtPen() {
    }

    /// <summary>
    /// Gets or sets the pen style.
    /// </summary>
    /// <value>
    /// Specifies the pen style.
    /// </value>
    public long getPenStyle() {
        return this.penStyle;
    }

    public void setPenStyle(long value) {
        this.penStyle = value;
    }

    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    /// <value>
    /// Specifies the width of the pen.
    /// </value>
    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long value) {
        this.width = value;
    }

    /// <summary>
    /// Gets the width of the actual.
    /// </summary>
    /// <value>
    /// The width of the actual.
    /// </value>
    public int getActualWidth() {
        // The cast keeps only the low 32 bits of the stored width, so 0x100000005 gives 5.
        return (int) this.getWidth();
    }

    /// <summary>
    /// Gets  the brush style.
    /// </summary>
    /// <value>
    /// Specifies the brush style.
    /// </value>
    public final int getBrushStyle() {
        return this.brushStyle;
    }

    public final void setBrushStyle(int value) {
        this.brushStyle = value;
    }

    /// <summary>
    /// Gets or sets the color ref.
    /// </summary>
    /// <value>
    /// Specifies the color value for the brush.
    /// </value>
    public ColorTableEntry getColorRef() {
        return this.colorRef;
    }

    public void setColorRef(ColorTableEntry value) {
        this.colorRef = value;
    }

    /// <summary>
    /// Gets or sets the brush hatch.
    /// </summary>
    /// <value>
    /// Specifies the hatch style.
    /// </value>
    public final long getBrushHatch() {
        return this.brushHatch;
    }

    public final void setBrushHatch(long value) {
        this.brushHatch = value;
    }

    /// <summary>
    /// Gets or sets the num style entities.
    /// </summary>
    /// <value>
    /// Specifies the number of style entries of the pen.
    /// </value>
    public final long getNumStyleEntities() {
        return this.numStyleEntities;
    }

    public final void setNumStyleEntities(long value) {
        this.numStyleEntities = value;
    }

    /// <summary>
    /// Gets or sets the style entities.
    /// </summary>
    /// <value>
    /// Specifies the styles of the pen.
    /// </value>
    public final long[] getStyleEntities() {
        return this.styleEntries;
    }

    public final void setStyleEntities(long[] value) {
        this.styleEntries = value;
    }

    /// <summary>
    /// Gets  the brush dib pattern.
    /// </summary>
    /// <value>
    /// Specifies a device-independent bitmap (DIB).
    /// </value>
    public final DibImage getBrushDibPattern() {
        return this.brushDibPattern;
    }

    @Override
    public String toString() {
        return StringUtil.format("PenStyle: {0}, Width: {1}, ActualWidth: {2}, BrushStyle: {3}, ColorRef: {4}, BrushHatch: {5}, NumStyleEntities: {6}, BrushDibPattern: {7}",
                            EnumConverter.getName(PenStyle.class, this.getPenStyle()), this.getWidth(), this.getActualWidth(),
                            EnumConverter.getName(WmfBrushStyle.class, this.getBrushStyle()), this.getColorRef(),
                            this.getBrushHatch(), this.getNumStyleEntities(), this.getBrushDibPattern());
    }

    protected final boolean deepEquals(ExtPen other) {
        return (this.penStyle == other.penStyle) && (this.width == other.width) &&
               (this.brushStyle == other.brushStyle) &&
               DefaultState.equalsValue(this.colorRef, other.colorRef) &&
               (this.brushHatch == other.brushHatch) && (this.numStyleEntities == other.numStyleEntities) &&
               GeometryHelper.arraysEqual(this.styleEntries, other.styleEntries) &&
               DefaultState.equalsValue(this.getBrushDibPattern(), other.getBrushDibPattern());
    }

    @Override
    public boolean equals(Object obj) {
        if (DefaultState.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (DefaultState.referenceEquals(this, obj)) {
            return true;
        }
        // Comparing runtime type handles means a subclass instance never equals a base instance,
        // which keeps equals symmetric.
        if (DefaultState.getTypeHandle(obj) != DefaultState.getTypeHandle(this)) {
            return false;
        }
        return deepEquals((ExtPen) obj);
    }

    @Override
    public int hashCode() {
        int result;
        result = (int) this.penStyle;
        result = (result * 397) ^ (int) this.width;
        // Only the low 16 bits of brushStyle go into the hash while deepEquals compares the full
        // int; equal objects still get equal hashes.
        result = (result * 397) ^ (this.brushStyle & 0xffff);
        result = (result * 397) ^ (colorRef != null ? colorRef.hashCode() : 0);
        result = (result * 397) ^ (int) this.brushHatch;
        result = (result * 397) ^ (int) this.numStyleEntities;
        // A null array contributes 0, matching the null handling of arraysEqual in deepEquals.
        result = (result * 397) ^ (styleEntries != null ? SystemArray.wrap(styleEntries).hashCode() : 0);
        result = (result * 397) ^ (this.getBrushDibPattern() != null ? this.getBrushDibPattern().hashCode() : 0);
        return result;
    }

    /// <summary>
    /// Converts <see cref="ExtPen" /> instance to <see cref="Pen" />.
    /// </summary>
    /// <param name="state">The current device context state.</param>
    /// <returns></returns>
    public Pen toPen(DeviceContextState state) {
        // This compares the whole style word, not the low nibble: 5 returns null here, but 0x10005
        // passes and reaches the dash switch, where nibble 5 has no case.
        if (this.getPenStyle() == 5L) {
            return null;
        }

        // Default brush for every style that gets this far, so colorRef must be non-null here even
        // when a hatch or state color replaces it below.
        TransformablePaint brush = new SolidBrush2(this.getColorRef().getColor().toColor());

        // Brush style 1 yields no pen, 2 picks a hatch, and 3, 5 and 6 throw; any other value
        // keeps the solid colorRef brush.
        switch (this.getBrushStyle()) {
            case 1:
                return null;

            case 2:
                // Hatch values 1 to 5 become a SymbolPaint with that same index. Values 6 and 7
                // use the pen color, 8 and 9 the state's back color, and 10 and 11 the state's
                // opacity color. Any other value, including 0, becomes hatch index 0.
                switch ((int) this.getBrushHatch()) {
                    case 1:
                        brush = this.createHatch(1, state);
                        break;

                    case 2:
                        brush = this.createHatch(2, state);
                        break;

                    case 3:
                        brush = this.createHatch(3, state);
                        break;

                    case 4:
                        brush = this.createHatch(4, state);
                        break;

                    case 5:
                        brush = this.createHatch(5, state);
                        break;

                    case 6:
                        brush = new SolidBrush2(this.getColorRef().getColor().toColor());
                        break;

                    case 7:
                        // Logged and then drawn as a plain solid brush in the pen color.
                        Diagnostics.writeLog("EmfHatchStyle.HS_DITHEREDCLR");
                        brush = new SolidBrush2(this.getColorRef().getColor().toColor());
                        break;

                    case 8:
                        brush = new SolidBrush2(state.getBackColor().toColor());
                        break;

                    case 9:
                        Diagnostics.writeLog("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                        brush = new SolidBrush2(state.getBackColor().toColor());
                        break;

                    case 10:
                        brush = new SolidBrush2(state.getOpacity().toColor());
                        break;

                    case 11:
                        Diagnostics.writeLog("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                        brush = new SolidBrush2(state.getOpacity().toColor());
                        break;

                    default:
                        brush = this.createHatch(0, state);
                        break;
                }
                break;

            case 3:
                throw new NotSupportedException2();

            case 5:
                throw new NotSupportedException2();

            case 6:
                throw new NotSupportedException2();
        }

        Pen pen;

        // pen type bits
        switch ((int) (this.getPenStyle() & 0xf0000 & 0xffffffffL)) {
            // Type 0 derives the width from the combined transform, as the inverse of the mean of
            // its two diagonal entries. With a scale of 2 on both axes, penWidth is 2/(2+2) = 0.5,
            // which the transform brings back to 1.
            case 0:
                TransformMatrix transform = state.getCombinedMatrix();
                float penWidth = 2f / (MathUtils.absFloat(transform.toFloatArray()[0]) +
                                       MathUtils.absFloat(transform.toFloatArray()[3]));
                pen = new Pen(brush, penWidth);
                break;

            case 0x10000:
                // Type 0x10000 uses the stored width read as an unsigned 32-bit value.
                pen = new Pen(brush, this.getWidth() & 0xffffffffL);
                break;

            default:
                // Any other pen type value keeps the Pen's own default width.
                pen = new Pen(brush);
                break;
        }

        // pen style bits
        switch ((int) (this.getPenStyle() & 0xf & 0xffffffffL)) {
            // Low-nibble values 0 to 4 map straight to dash styles 0 to 4 and 6 maps to 0. Nibble
            // 5 and values above 8 leave the dash style as constructed.
            case 0:
                pen.setDashStyle(0);
                break;

            case 1:
                pen.setDashStyle(1);
                break;

            case 2:
                pen.setDashStyle(2);
                break;

            case 3:
                pen.setDashStyle(3);
                break;

            case 4:
                pen.setDashStyle(4);
                break;

            case 6:
                pen.setDashStyle(0);
                break;

            case 7:
                pen.setDashStyle(5);
                long[] entries = this.getStyleEntities();
                // Taking the minimum keeps the loop inside the array when the declared count is
                // larger than the array; a null array gives an empty pattern.
                int styleCount = (int) Math.min(this.getNumStyleEntities() & 0xffffffffL,
                                                entries != null ? entries.length : 0);
                float[] dashPattern = new float[styleCount];

                float scale = 1.0f;

                // Only type 0x10000 scales the entries, by a quarter of the summed diagonal: a 2,2
                // transform gives (2+2)/2/2 = 1.0. Type 0 keeps scale 1.
                if ((this.getPenStyle() & 0xf0000 & 0xffffffffL) == 0x10000L) {
                    TransformMatrix transform = state.getCombinedMatrix();
                    scale = (MathUtils.absFloat(transform.toFloatArray()[0]) +
                             MathUtils.absFloat(transform.toFloatArray()[3])) / 2 / 2;
                }

                for (int i = 0; i < styleCount; i++) {
                    // Each entry is read as unsigned 32 bits before scaling.
                    dashPattern[i] = (entries[i] & 0xffffffffL) * scale;
                }

                pen.setCustomDashPattern(dashPattern);
                break;

            case 8:
                // Nibble 8 sets dash style 2 only for type 0; for other types the dash style is
                // left unchanged.
                if ((this.getPenStyle() & 0xf0000 & 0xffffffffL) == 0L) {
                    pen.setDashStyle(2);
                }
                break;
        }

        // end cap bits
        switch ((int) (this.getPenStyle() & 0xf00 & 0xffffffffL)) {
            // Cap value 0 sets the start, end and dash caps together; 0x100 and 0x200 change only
            // the end cap, and other values leave all caps as constructed.
            case 0:
                pen.setStartCap(2);
                pen.setEndCap(2);
                pen.setDashCap(2);
                break;

            case 0x100:
                pen.setEndCap(1);
                break;

            case 0x200:
                pen.setEndCap(0);
                break;
        }

        // line join bits
        switch ((int) (this.getPenStyle() & 0xf000 & 0xffffffffL)) {
            // Join values other than 0, 0x1000 and 0x2000 leave the Pen's default line join.
            case 0:
                pen.setLineJoin(2);
                break;

            case 0x1000:
                pen.setLineJoin(1);
                break;

            case 0x2000:
                pen.setLineJoin(0);
                break;
        }

        // The miter limit comes from the state's line width, not from this record.
        pen.setMiterLimit(state.getLineWidth());

        return pen;
    }

    /**
     * Builds the hatch paint from the index, the pen color as foreground and the state's opacity
     * color as background.
     */
    private SymbolPaint createHatch(int type, DeviceContextState state) {
        return new SymbolPaint(type, this.getColorRef().getColor().toColor(), state.getOpacity().toColor());
    }
}
