/*
 * Region item whose value is a ColorValue. The no-argument constructor supplies a new ColorValue,
 * and getLength reports a fixed constant whatever color is held.
 */
package com.belvovio.viewer.internal.c.a.cd.g.nodes;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class ColorNode extends RegionItem
{
    private ColorValue color;

    public ColorNode()
    {
        this.color = new ColorValue();
    }

    public ColorNode(ColorValue color)
    {
        // Stores the given reference without a check, so null is kept as is.
        this.color = color;
    }

    @Override
    public Object getValue()
    {
        return color;
    }

    @Override
    public int getLength()
    {
        return 13;
    }
}
