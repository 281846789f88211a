/*
 * A PrimitiveProcessor that draws nothing in convert; tryConvert clears both output slots and
 * returns false, so callers get no geometry and no bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements.Collada;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.exporter.collada.ColladaSceneRenderer;

public class NoOpGeometryBuilder extends PrimitiveProcessor {
    @Override
    public void convert(ElementBase element, CompositeElement canvas, ColladaSceneRenderer colladaRenderer, Collada document) {
    }

    @Override
    public boolean tryConvert(ElementBase element, Collada document, Vector3[] startRef, Vector3[] endRef) {
        // Index 0 of each out array is written, so both arrays must be non-null and non-empty.
        startRef[0] = null;
        endRef[0] = null;
        return false;
    }
}
