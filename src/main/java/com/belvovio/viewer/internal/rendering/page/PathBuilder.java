/*
 * Turns the geometry stored at an index in the canvas draw state into a ContainerRecord of
 * rectangles, returning null when that entry is not a PageLayout. The header copies the layout's
 * bounds, records one entry per tile set and sets version 1. Each tile set then fills the matching
 * rectangle slot.
 */
package com.belvovio.viewer.internal.rendering.page;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.HeaderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageLayout;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TileSet;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class PathBuilder
{
    public static ContainerRecord buildPath(int index, RenderTarget target)
    {
        return toPath(findGeometry(index, target));
    }

    private static ContainerRecord toPath(PageLayout layout)
    {
        if (layout == null)
        {
            return null;
        }

        int length = layout.getTileSets().length;

        HeaderRecord header = new HeaderRecord();
        header.copyRangeTo(layout.getBounds());
        header.setEntryCount(length);
        header.setVersion(1);

        ContainerRecord container = new ContainerRecord();
        container.setHeader(header);

        Rectangle2[] rects = (Rectangle2[]) ArrayUtils2.asArray(ArrayUtils2.newArray(TypeHelper.typeOf(Rectangle2.class), length));
        container.setItems(rects);

        int i = 0;

        for (TileSet tile : layout.getTileSets())
        {
            Point2[] points = tile.getPoints();

            // A tile set with no points leaves its slot null, but i still advances so slots keep
            // matching the tile order.
            if (points.length > 0)
            {
                // The first point's x and y serve as the left and right edges, and the tile's min
                // and max y serve as the top and bottom. For example, point (3, 10) with y from 2
                // to 6 gives x 3, y 2, width 7, height 4.
                rects[i] = new Rectangle2(points[0].getX(), tile.getMinY(), points[0].getY() - points[0].getX(), tile.getMaxY() - tile.getMinY());
            }

            i++;
        }

        return container;
    }

    private static PageLayout findGeometry(int index, RenderTarget target)
    {
        return TypeHelper.tryCast(target.getCanvas().getDrawState().getGeometry(index), PageLayout.class);
    }
}
