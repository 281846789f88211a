/*
 * Answers the ResourceResolver queries with fixed values and hands resource conversion to
 * converter classes: pens go to PenConverter.toSolidPen, FloatHolder values to
 * ColorConverter2.toRenderBrush and fonts to FontConverter.toFont.
 */
package com.belvovio.viewer.internal.rendering.paths;

import com.belvovio.viewer.internal.render.commands.ResourceResolver;

public class ElementFactory implements ResourceResolver
{
    /**
     * Returns the same constant that PageCanvas.setBrush handles by creating a LocationRecord
     * through createEmptyText.
     */
    @Override
    public int getOriginX()
    {
        return -2147483640;
    }

    /**
     * Returns the same constant that PageCanvas.setBrush handles by creating a CountRecord through
     * createFillBrush.
     */
    @Override
    public int getOriginY()
    {
        return -2147483643;
    }

    @Override
    public int getResourceIndex(int resourceIndex)
    {
        // Index 1 maps to 2; every other index, including 0 and negative values, maps to 1.
        switch (resourceIndex)
        {
            case 1:
                return 2;

            default:
                return 1;
        }
    }

    @Override
    public com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject resolveImage(com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen sourceImage)
    {
        return com.belvovio.viewer.internal.c.a.cd.g.paths.PenConverter.toSolidPen(sourceImage);
    }

    @Override
    public com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject resolveShape(com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder sourceResource)
    {
        return com.belvovio.viewer.internal.c.a.cd.g.paths.ColorConverter2.toRenderBrush(sourceResource);
    }

    @Override
    public com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject resolveText(com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2 sourceFont)
    {
        return com.belvovio.viewer.internal.c.a.cd.g.paths.FontConverter.toFont(sourceFont);
    }
}
