/*
 * Describes a brush by an integer kind code from BrushType2 and renders it as text. Subclasses
 * pass their kind to the protected constructor. toString switches on that code, casts this object
 * to the class that kind expects, and formats fields read from it. createDefault returns a
 * ValueBoxP built from Color2.Empty.
 */
package com.belvovio.viewer.internal.drawing.graphics;

import com.belvovio.viewer.internal.vendor.render.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.vendor.render.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.vendor.render.ps.internal.styles.HatchStyle;

public class Brush2 {
    /**
     * Kind code fixed at construction; toString accepts only the five BrushType2 values and throws
     * for any other.
     */
    private final int type;

    protected Brush2(int type) {
        this.type = type;
    }

    public static Brush2 createDefault() {
        // Color2.Empty has all four components at zero, so the default brush carries a fully
        // transparent color.
        return new ValueBoxP(Color2.Empty);
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Stays empty when the kind code matches a case but this object is not of the class that
        // case expects, because tryCast then yields null and the branch is skipped.
        String result = StringFormatter.empty;

        switch (type) {
            case BrushType2.SOLID: {
                ValueBoxP brush = TypeHelper.tryCast(this, ValueBoxP.class);
                if (brush != null) {
                    result = StringFormatter.format("DrSolidBrush Color = \"{0}\"", new Object[]{brush.getColor()});
                }
                break;
            }
            case BrushType2.HATCH: {
                ValueBoxH brush = TypeHelper.tryCast(this, ValueBoxH.class);
                if (brush != null) {
                    result = StringFormatter.format(
                            "DrHatchBrush BackgroundColor = \"{0}\", ForegroundColor = \"{1}\" HatchStyle \"{2}\"",
                            new Object[]{
                                    brush.getBackgroundColor(),
                                    brush.getForegroundColor(),
                                    HatchStyle.toString(HatchStyle.class, brush.getHatchStyle())});
                }
                break;
            }
            case BrushType2.TEXTURE:
                // Only the class is checked here; the text has no fields, so an empty argument
                // array is passed.
                if (TypeHelper.tryCast(this, BlobData.class) != null) {
                    result = StringFormatter.format("DrTextureBrush", new Object[0]);
                }
                break;
            case BrushType2.LINEAR_GRADIENT: {
                ShapeData brush = TypeHelper.tryCast(this, ShapeData.class);
                if (brush != null) {
                    result = StringFormatter.format(
                            "DrLinearGradientBrush StartColor = \"{0}\", StartPoint = \"{1}\", EndColor = \"{2}\", EndPoint = \"{3}\"",
                            new Object[]{
                                    brush.getStartColor(),
                                    brush.getStartPoint(),
                                    brush.getEndColor(),
                                    brush.getEndPoint()});
                }
                break;
            }
            case BrushType2.PATH_GRADIENT: {
                ShapeGroupData brush = TypeHelper.tryCast(this, ShapeGroupData.class);
                if (brush != null) {
                    result = StringFormatter.format(
                            "DrPathGradientBrush CenterColor = \"{0}\", CenterPoint = \"{1}\"",
                            new Object[]{brush.getCenterColor(), brush.getCenterPoint()});
                }
                break;
            }
            default:
                // Any kind code outside 0 to 4 raises ArgumentOutOfRangeException rather than
                // producing empty text.
                throw new ArgumentOutOfRangeException();
        }

        return result;
    }
}
