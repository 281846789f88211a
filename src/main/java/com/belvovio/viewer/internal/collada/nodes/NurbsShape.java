/*
 * Wraps a parsed Nurbs element under PrimitiveBase and supplies a new NurbsCurveLoader each time a
 * converter is requested.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Nurbs;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.NurbsCurveLoader;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class NurbsShape extends PrimitiveBase
{
    public NurbsShape(Nurbs nurbs)
    {
        super(nurbs);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new NurbsCurveLoader();
    }
}
