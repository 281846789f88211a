/*
 * Wraps a parsed Line element as a PrimitiveBase node and returns a new LineConverter from each
 * createDrawable call, caching none.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Line;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.LineConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class LineNode extends PrimitiveBase {

    public LineNode(Line Obj) {
        super(Obj);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new LineConverter();
    }
}
