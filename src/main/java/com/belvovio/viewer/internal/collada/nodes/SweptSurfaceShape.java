/*
 * Wraps a parsed SweptSurface element with the per-shape state that ShapeBase keeps. On each call,
 * createDrawable returns a new NoOpGeometryBuilder rather than a surface-specific converter.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.SweptSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.NoOpGeometryBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class SweptSurfaceShape extends ShapeBase
{
    public SweptSurfaceShape(SweptSurface surface)
    {
        super(surface);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new NoOpGeometryBuilder();
    }
}
