/*
 * Region item whose value is a Region. The no-argument constructor supplies a new Region, and
 * getLength returns a fixed constant whatever the region holds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.nodes;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class ImageNode extends RegionItem
{
    private Region region;

    public ImageNode()
    {
        this.region = new Region();
    }

    public ImageNode(Region region)
    {
        // Stores the given reference as is, with no null check.
        this.region = region;
    }

    @Override
    public Object getValue()
    {
        return region;
    }

    @Override
    public int getLength()
    {
        return 10;
    }
}
