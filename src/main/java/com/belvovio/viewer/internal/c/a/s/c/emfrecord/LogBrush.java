/*
 * Describes a brush by a style code, a colour-table entry and a hatch code, and turns that
 * description into a drawing paint for the current graphics state. createBrush handles only style
 * 0, which gives a solid colour, and style 2, which picks by hatch code between a symbol paint and
 * a solid fill. That fill takes its colour from the brush or from the state, and any other style
 * yields null. Equality and hashing cover all three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.HatchStyle;
import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.wmf.WmfBrushStyle;

public class LogBrush extends PairOperandsB implements Cloneable {
    private int brushStyle;
    private ColorTableEntry colorRef;
    private long brushHatch;

    public final int getBrushStyle() {
        return brushStyle;
    }

    public final void setBrushStyle(int value) {
        brushStyle = value;
    }

    public final ColorTableEntry getColorRef() {
        return colorRef;
    }

    public final void setColorRef(ColorTableEntry value) {
        colorRef = value;
    }

    public final long getBrushHatch() {
        return brushHatch;
    }

    public final void setBrushHatch(long value) {
        brushHatch = value;
    }

    @Override
    public String toString() {
        // Style and hatch are printed by their enum names through EnumConverter, and the colour
        // entry uses its own toString.
        return StringUtil.format("[BrushStyle: {0}, ColorRef: {1}, BrushHatch: {2}]",
                EnumConverter.getName(WmfBrushStyle.class, brushStyle),
                colorRef,
                EnumConverter.getName(HatchStyle.class, brushHatch));
    }

    protected final boolean equalsFields(LogBrush other) {
        return brushStyle == other.brushStyle
                && ObjectUtils.equalsValue(colorRef, other.colorRef)
                && brushHatch == other.brushHatch;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((LogBrush) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 16 bits of the style enter the hash, and the hatch keeps its low 32 bits;
        // equal brushes still hash equal.
        return ((((int) brushStyle & 0xFFFF) * 397) ^ (colorRef != null ? colorRef.hashCode() : 0)) * 397 ^ (int) brushHatch;
    }

    /**
     * Callers must handle a null result for styles other than 0 and 2. Styles 0 and 2 read
     * getColorRef, so the colour entry must be set unless the hatch is 8 to 11, which take their
     * colour from the state instead.
     */
    public final TransformablePaint createBrush(GraphicsState state) {
        if (getBrushStyle() == 0) {
            return new SolidBrush2(getColorRef().getColor().toDrawingColor());
        } else if (getBrushStyle() == 2) {
            // Dithered hatches are logged and drawn as solid colors.
            switch ((int) getBrushHatch()) {
                // Hatches 1 to 5 become a SymbolPaint whose index equals the hatch code, drawing
                // the brush colour over the state's opacity colour.
                case 1:
                    return new SymbolPaint(1, getColorRef().getColor().toDrawingColor(),
                            state.getOpacity().toDrawingColor());
                case 2:
                    return new SymbolPaint(2, getColorRef().getColor().toDrawingColor(),
                            state.getOpacity().toDrawingColor());
                case 3:
                    return new SymbolPaint(3, getColorRef().getColor().toDrawingColor(),
                            state.getOpacity().toDrawingColor());
                case 4:
                    return new SymbolPaint(4, getColorRef().getColor().toDrawingColor(),
                            state.getOpacity().toDrawingColor());
                case 5:
                    return new SymbolPaint(5, getColorRef().getColor().toDrawingColor(), state.getOpacity()
                            .toDrawingColor());
                // Hatches 6 and 7 fill with the brush colour, and 7 also writes a diagnostic log
                // entry.
                case 6:
                    return new SolidBrush2(getColorRef().getColor().toDrawingColor());
                case 7:
                    Diagnostics.writeLog("EmfHatchStyle.HS_DITHEREDCLR");
                    return new SolidBrush2(getColorRef().getColor().toDrawingColor());

                // Hatches 8 and 9 ignore the brush colour and fill with the state's back colour.
                case 8:
                    return new SolidBrush2(state.getBackColor().toDrawingColor());

                case 9:
                    Diagnostics.writeLog("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                    return new SolidBrush2(state.getBackColor().toDrawingColor());

                // Hatches 10 and 11 fill with the state's opacity colour.
                case 10:
                    return new SolidBrush2(state.getOpacity().toDrawingColor());
                case 11:
                    Diagnostics.writeLog("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                    return new SolidBrush2(state.getOpacity().toDrawingColor());
                // Hatch 0, negative codes and codes above 11 all fall here and use symbol index 0.
                default:
                    return new SymbolPaint(0, getColorRef().getColor().toDrawingColor(),
                            state.getOpacity().toDrawingColor());
            }
        }

        return null;
    }
}
