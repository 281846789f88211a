/*
 * Describes brushes by an integer type code fixed at construction, and builds a readable
 * description from that code. Subclasses pass their code to the protected constructor, as
 * HatchBrush2 does with 1. toString switches on the code, casts this object to the class paired
 * with that code, and formats that class's properties. The code and the runtime class must agree
 * for a description to appear.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PatternStyle;
import com.belvovio.viewer.internal.core.shared.render.drawing.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.shared.render.drawing.lang.StringHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Base class of the brushes, identified by a brush type.
 */
public class Brush2 {

    /**
     * Type code read by toString to choose both the cast target and the format pattern; it cannot
     * change after construction.
     */
    private final int type;

    protected Brush2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        String brushDescription = StringHelper.Empty;
        switch (type) {
            case 0:
                // A null cast result skips formatting, so the description stays StringHelper.Empty
                // instead of failing.
                SolidBrush2 solidBrush = TypeHelper.tryCast(this, SolidBrush2.class);
                if (solidBrush != null) {
                    // The value returned by getBrush fills the {0} slot of the pattern.
                    brushDescription = StringHelper.format("DrSolidBrush Color = \"{0}\"", new Object[]{solidBrush.getBrush()});
                }
                break;
            case 1:
                HatchBrush2 hatchBrush = TypeHelper.tryCast(this, HatchBrush2.class);
                if (hatchBrush != null) {
                    // The hatch style integer is turned into its name through
                    // PatternStyle.toString before formatting.
                    brushDescription = StringHelper.format("DrHatchBrush BackgroundColor = \"{0}\", ForegroundColor = \"{1}\" HatchStyle \"{2}\"",
                            new Object[]{hatchBrush.getBackgroundColor(), hatchBrush.getForegroundColor(),
                            PatternStyle.toString(PatternStyle.class, hatchBrush.getHatchStyle())});
                }
                break;
            case 2:
                EmbeddedFont textureBrush = TypeHelper.tryCast(this, EmbeddedFont.class);
                if (textureBrush != null) {
                    // No properties are formatted for this code; the argument array is empty.
                    brushDescription = StringHelper.format("DrTextureBrush", new Object[0]);
                }
                break;
            case 3:
                LinearGradientBrush2 linearGradientBrush = TypeHelper.tryCast(this, LinearGradientBrush2.class);
                if (linearGradientBrush != null) {
                    brushDescription = StringHelper.format(
                            "DrLinearGradientBrush StartColor = \"{0}\", StartPoint = \"{1}\", EndColor = \"{2}\", EndPoint = \"{3}\"",
                            new Object[]{linearGradientBrush.getStartColor(), linearGradientBrush.getStartPoint(),
                            linearGradientBrush.getEndColor(), linearGradientBrush.getEndPoint()});
                }
                break;
            case 4:
                PathStyle pathGradientBrush = TypeHelper.tryCast(this, PathStyle.class);
                if (pathGradientBrush != null) {
                    brushDescription = StringHelper.format("DrPathGradientBrush CenterColor = \"{0}\", CenterPoint = \"{1}\"",
                            new Object[]{pathGradientBrush.getBrush(), pathGradientBrush.getOutline()});
                }
                break;
            // Codes outside 0 to 4 raise InvalidOperationException instead of returning a
            // description.
            default:
                throw new InvalidOperationException();
        }

        return brushDescription;
    }
}
