/*
 * Wraps a parsed Circle element as a PrimitiveBase node and returns a new CircleConverter from
 * each createDrawable call, caching none.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Circle;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.CircleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class CircleNode extends PrimitiveBase {

    public CircleNode(Circle circle) {
        super(circle);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new CircleConverter();
    }
}
