/*
 * Wraps a parsed Torus element and keeps its per-shape state in ShapeBase. It creates a new
 * TorusGeometryBuilder each time a converter is asked for.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Torus;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.TorusGeometryBuilder;

public class TorusShape extends ShapeBase
{
    public TorusShape(Torus torus)
    {
        super(torus);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new TorusGeometryBuilder();
    }
}
