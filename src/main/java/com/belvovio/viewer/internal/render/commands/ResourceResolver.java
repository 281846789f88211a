/*
 * Supplies a renderer with two origin values it uses as brush ids, maps a path's order value to a
 * font id, and turns pens, shapes and fonts into resources for registration.
 */
package com.belvovio.viewer.internal.render.commands;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public interface ResourceResolver
{
    int getOriginX();

    int getOriginY();

    int getResourceIndex(int index);

    CopyableObject resolveImage(GraphicsPen image);

    CopyableObject resolveShape(FloatHolder shape);

    CopyableObject resolveText(Font2 font);
}
