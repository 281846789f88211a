/*
 * Implements ResourceResolver with no state, so its methods can be called in any order. It returns
 * fixed constants for the two origin values, maps resource indices, and passes each of three
 * source graphics objects to a static converter that yields a CopyableObject.
 */
package com.belvovio.viewer.internal.render.commands;

import com.belvovio.viewer.internal.c.a.cd.g.paths.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.paths.FontConverter;
import com.belvovio.viewer.internal.c.a.cd.g.paths.PenConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public class DrawingTypeMapper implements ResourceResolver {
    @Override
    public int getOriginX()
    {
        // ORs the sign bit with 8, giving 0x80000008, which is negative as a Java int.
        return (0x80000000 | 0x00000008);
    }

    @Override
    public int getOriginY()
    {
        return (0x80000000 | 0x00000005);
    }

    @Override
    public int getResourceIndex(int resourceIndex) {
        // Only 1 maps to 2; every other value, including 0 and negatives, maps to 1.
        switch (resourceIndex) {
            case 1:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public CopyableObject resolveShape(FloatHolder shape) {
        return ColorConverter2.toRenderBrush(shape);
    }

    @Override
    public CopyableObject resolveImage(GraphicsPen pen) {
        return PenConverter.toPen(pen);
    }

    @Override
    public CopyableObject resolveText(Font2 font) {
        return FontConverter.toFont(font);
    }
}
