/*
 * Wraps a parsed Cone element in a ShapeBase node and returns a new ConeConverter from each
 * createDrawable call, caching none.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Cone;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ConeConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class ConeNode extends ShapeBase {

    public ConeNode(Cone Obj) {
        super(Obj);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new ConeConverter();
    }
}
