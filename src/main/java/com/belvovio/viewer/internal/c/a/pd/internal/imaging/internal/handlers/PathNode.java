/*
 * Builds a clip path from an object's point list and closed flag, and returns null for objects
 * that are not point loaders or have no points, which makes the inherited clip steps do nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

/// <summary>
/// Clips to a path built from the object's points.
/// </summary>
public class PathNode extends ClipNode
{
    /**
     * Nothing is reset here, so the clip installed by apply stays in place.
     */
    @Override
    public void finish(RenderContext context, ObjectContext item)
    {
    }

    @Override
    protected GraphicsPath2 buildPath(ObjectContext item, RenderContext context)
    {
        ConstructorLoader loader = TypeHelper.cast(item, ConstructorLoader.class);
        if (loader == null)
            return null;

        DoublePoint[] points = loader.getPoints();
        if (points == null)
            return null;

        // An empty array is treated the same as a missing one.
        if (points.length == 0)
            return null;

        return RenderGeometry.buildPathGeometry(ObjectType.create(points, loader.isClosed()));
    }
}
