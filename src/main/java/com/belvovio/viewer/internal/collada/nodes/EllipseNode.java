/*
 * Wraps a parsed Ellipse element as a PrimitiveBase node; each createDrawable call returns a new
 * EllipseArcBuilder as its ShapeConverter.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Ellipse;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.EllipseArcBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class EllipseNode extends PrimitiveBase {

    public EllipseNode(Ellipse Obj) {
        super(Obj);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new EllipseArcBuilder();
    }
}
