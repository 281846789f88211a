/*
 * Reads a vertex count followed by that many x, y, z float triples into a PolyShape. On finish it
 * adds the shape to the top layer's effects and lets the base reset clear the state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PolyShape;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * IRP parser for point list-like primitives.
 */
public class PointListReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new PolyShape();
    }


    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            // Unlike finishRecord, which returns false for a null state, parse treats it as an
            // error.
            throw new BaseException("Null hoops parser.");
        }

        PolyShape polyline = TypeHelper.castAs(element, PolyShape.class);
        if (polyline == null) {
            return false;
        }
        if (state.getColorSpace() == null) {
            return false;
        }

        try {
            int count = state.getColorSpace().readInt();
            // Counts outside 0 to 1 << 24 are rejected before reading, so count * 3 stays within
            // int range, at most 50,331,648.
            if (!isValidCount(count)) {
                return false;
            }
            // Three floats per vertex: a count of 4 reads 12 floats.
            polyline.setVertices(state.getColorSpace().readFloats(count * 3));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }


    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        PolyShape polyline = TypeHelper.castAs(element, PolyShape.class);
        if (polyline == null) {
            return false;
        }

        // Without an open layer the polyline is not stored anywhere, though the state is still
        // reset.
        if (state.getLayers().size() > 0) {
            LayerNode layer = state.getLayers().peek();
            layer.getEffects().addItem(polyline);
        }

        return super.finishRecord(state, polyline);
    }
}
