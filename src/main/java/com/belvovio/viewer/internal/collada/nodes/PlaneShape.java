/*
 * Wraps a parsed Plane element and inherits all per-shape state from ShapeBase. It returns a fresh
 * PlaneSectionBuilder each time a converter is requested.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Plane;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.PlaneSectionBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class PlaneShape extends ShapeBase
{

    public PlaneShape(Plane plane)
    {
        super(plane);
    }

    @Override
    public ShapeConverter createDrawable()
    {
        return new PlaneSectionBuilder();
    }
}
