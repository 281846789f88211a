/*
 * Wraps a parsed NurbsSurface element. ShapeBase holds its style, settings, bound material,
 * orientations, origin and index map, and each createDrawable call returns a new
 * NurbsSurfaceLoader.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.NurbsSurface;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.NurbsSurfaceLoader;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class NurbsSurfaceShape extends ShapeBase
{

    public NurbsSurfaceShape(NurbsSurface surface)
    {
        super(surface);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new NurbsSurfaceLoader();
    }
}
