/*
 * Wraps a parsed Hyperbola element as a PrimitiveBase node; createDrawable builds a new
 * HyperbolaConverter, imported from the rendering geometry2 package.
 */
package com.belvovio.viewer.internal.collada.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Hyperbola;
import com.belvovio.viewer.internal.core.imaging.cad.rendering.geometry2.HyperbolaConverter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry2.ShapeConverter;

public class HyperbolaNode extends PrimitiveBase {

    public HyperbolaNode(Hyperbola Obj) {
        super(Obj);
    }

    @Override
    public ShapeConverter createDrawable() {
        return new HyperbolaConverter();
    }
}
