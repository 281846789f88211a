/*
 * Turns a drawing brush into a render record for the rest of the path code. toRenderBrush tests
 * the brush's runtime type in a fixed order. It builds either a CountRecord, whose countA tells
 * solid (0) from hatch (2), or an IndexedTarget holding image bytes from ImageConverter. Gradient
 * brushes fall back to a solid record of their first blend color. PenConverter also uses
 * mapHatchStyle, so hatched fills and hatched pens reduce styles the same way.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paths;

import com.belvovio.viewer.internal.drawing.brush.HatchBrush2;
import com.belvovio.viewer.internal.drawing.brush.LinearGradientColorsBrush;
import com.belvovio.viewer.internal.drawing.brush.PathGradientColorsBrush;
import com.belvovio.viewer.internal.drawing.brush.SolidBrush2;
import com.belvovio.viewer.internal.drawing.brush.TextureBrush;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;
import com.belvovio.viewer.internal.ext.lib.cad.core.targets.IndexedTarget;

public final class ColorConverter2 {
    /**
     * A brush matched by none of the instanceof checks, including null, ends in the
     * ArgumentOutOfRangeException2 at the bottom.
     */
    public static CopyableObject toRenderBrush(FloatHolder brush) {
        if (brush instanceof SolidBrush2) {
            final int color = ((SolidBrush2)brush).getColor().toArgb();
            final CountRecord brushColor = new CountRecord();
            // countB carries the packed ARGB int and countA 0 marks the record as solid; the
            // gradient branches below reuse the same pair.
            brushColor.setCountB(color);
            brushColor.setCountA(0);
            return brushColor;
        }
        if (brush instanceof HatchBrush2) {
            final HatchBrush2 hatchBrush = (HatchBrush2)brush;
            final int style = mapHatchStyle(hatchBrush.getStyle());
            final int color2 = hatchBrush.getStartColor().toArgb();
            final CountRecord brushColor2 = new CountRecord();
            brushColor2.setCountB(color2);
            // countA 2 marks a hatch, and only this branch sets countC; only the start color is
            // kept.
            brushColor2.setCountA(2);
            brushColor2.setCountC(style);
            return brushColor2;
        }
        if (brush instanceof TextureBrush) {
            final TextureBrush textureBrush = (TextureBrush)brush;
            // The texture's destination rectangle chooses which part of the image is encoded, so
            // the record holds only that region.
            final ByteBuffers data = ImageConverter.convertImageRegion(textureBrush.getImage(), textureBrush.getDestRect());
            final IndexedTarget imageBrush = new IndexedTarget();
            imageBrush.setTarget(data);
            imageBrush.setIndex(0);
            return imageBrush;
        }
        if (brush instanceof LinearGradientColorsBrush) {
            // Only the first blend color is read, so the gradient becomes one flat color; an empty
            // color array makes index 0 throw ArrayIndexOutOfBoundsException.
            final int color = ((LinearGradientColorsBrush)brush).getBlendColors().getColors()[0].toArgb();
            final CountRecord brushColor3 = new CountRecord();
            brushColor3.setCountB(color);
            brushColor3.setCountA(0);
            return brushColor3;
        }
        if (brush instanceof PathGradientColorsBrush) {
            final int color = ((PathGradientColorsBrush)brush).getBlendColors().getColors()[0].toArgb();
            final CountRecord brushColor3 = new CountRecord();
            brushColor3.setCountB(color);
            brushColor3.setCountA(0);
            return brushColor3;
        }
        throw new ArgumentOutOfRangeException2("brush", "Support only SolidBrush, HatchBrush and TextureBrush.");
    }

    /**
     * Styles 2 to 5 pass through unchanged, 1, 24, 26, 28 and 33 become 1, and every other value
     * becomes 0. For example, 26 maps to 1 and 7 maps to 0.
     */
    public static int mapHatchStyle(final int style) {
        switch (style) {
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 5;
            }
            // These cases return the same 0 as default, so removing them would not change any
            // result.
            case 0:
            case 25:
            case 27:
            case 29:
            case 32:
            case 39: {
                return 0;
            }
            case 1:
            case 24:
            case 26:
            case 28:
            case 33: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }
}
