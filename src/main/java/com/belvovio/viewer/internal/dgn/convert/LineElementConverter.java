/*
 * Converts elements of type codes 3, 6 and 4, read as vertex lists, into polyline paths. Each
 * vertex is mapped through the shared-cell transform as a homogeneous point. In bounds mode the
 * mapped points only grow the renderer's bounds. Otherwise the path is styled, and a filled shape
 * element also gets a solid brush in the pen's colour.
 */
package com.belvovio.viewer.internal.dgn.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnLineElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnShapeElement;
import com.belvovio.viewer.internal.dgn.render.DgnPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class LineElementConverter extends ElementConverter {
    @Override
    public ItemList<Integer> getSupportedTypes() {
        // DGN element type codes handled by this converter
        ItemList<Integer> items = new ItemList<Integer>();
        items.addItem(3);
        items.addItem(6);
        items.addItem(4);
        return items;
    }

    @Override
    public GraphicsPath toGeometry(DgnDrawingElementBase element, DgnPageRenderer renderer, boolean updateBounds) {
        // The cast requires the element for every listed type code to be a DgnLineElement.
        DgnLineElement line = (DgnLineElement) element;
        // No vertices means no path and no change to the bounds.
        if (line.getVertices().length == 0) {
            return null;
        }

        Matrix4x4 transform = getSharedCellTransform(renderer);
        ItemList<Vector3> p0 = new ItemList<Vector3>();
        for (DgnPoint pt : line.getVertices()) {
            // Setting w = 1 makes the translation part of the matrix apply to each vertex; only x,
            // y and z are kept afterwards.
            Vector4 tv = new Vector4(pt.getX(), pt.getY(), pt.getZ(), 1.0);
            tv.transform(transform);
            p0.addItem(new Vector3(tv.getX(), tv.getY(), tv.getZ()));
        }

        if (updateBounds) {
            renderer.expandBounds(p0);
            return null;
        }

        GraphicsPath geometry = GraphicsPath.fromPoints(p0.<Vector3>toArray(new Vector3[0]), false);
        applyStyle(geometry, renderer, element);
        DgnShapeElement shape = TypeHelper.as(element, DgnShapeElement.class);
        if (shape != null) {
            if (shape.getFilled()) {
                // The fill copies the colour of the pen's brush, so applyStyle must run before
                // this. The cast requires that brush to be a SolidBrush2.
                geometry.setBrush(new SolidBrush2(((SolidBrush2) geometry.getPen().getBrush()).getBrush()));
            }
        }

        return geometry;
    }
}
