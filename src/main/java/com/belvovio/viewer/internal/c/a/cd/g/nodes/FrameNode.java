/*
 * Region item whose value is a GraphicsPath. The no-argument constructor supplies a new path, and
 * getLength reports a fixed constant whatever path is held.
 */
package com.belvovio.viewer.internal.c.a.cd.g.nodes;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionItem;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class FrameNode extends RegionItem
{
    private GraphicsPath path;

    public FrameNode()
    {
        this.path = new GraphicsPath();
    }

    public FrameNode(GraphicsPath path)
    {
        // Keeps the caller's path object itself, not a copy, and does not check it for null.
        this.path = path;
    }

    @Override
    public Object getValue()
    {
        return path;
    }

    @Override
    public int getLength()
    {
        return 3;
    }
}
