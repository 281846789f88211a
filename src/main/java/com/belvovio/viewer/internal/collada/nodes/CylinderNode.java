/*
 * Wraps a parsed Cylinder element in a ShapeBase node and returns a new CylinderConverter from
 * each createDrawable call, caching none.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Cylinder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.CylinderConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class CylinderNode extends ShapeBase {

    public CylinderNode(Cylinder Obj) {
        super(Obj);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new CylinderConverter();
    }
}
