/*
 * Turns a DGN cone element into a path made of its two end circles plus up to two straight side
 * lines joining them. The arc path factory builds each circle. In bounds mode both circles are
 * still built with the flag, and the method then returns null. Otherwise the circles become
 * children of one new path, the side lines are appended to the first circle's path, and the shared
 * styling is applied to the whole.
 */
package com.belvovio.viewer.internal.dgn.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnConeElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.dgn.render.DgnPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.hatch.DgnArcBasedPathFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ConeElementConverter extends ElementConverter {
    @Override
    public ItemList<Integer> getSupportedTypes() {
        // DGN element type code handled by this converter
        ItemList<Integer> items = new ItemList<Integer>();
        items.addItem(23);
        return items;
    }

    @Override
    public GraphicsPath toGeometry(DgnDrawingElementBase element, DgnPageRenderer renderer, boolean updateBounds) {
        DgnConeElement ce = (DgnConeElement) element;
        DgnArcBasedPathFactory arcFactory = new DgnArcBasedPathFactory();
        GraphicsPath geometry1 = arcFactory.buildArcPoints(ce.getFirstCircle(), renderer, updateBounds);
        GraphicsPath geometry2 = arcFactory.buildArcPoints(ce.getSecondCircle(), renderer, updateBounds);
        if (updateBounds) {
            return null;
        }

        GraphicsPath geometry = new GraphicsPath();
        geometry.addChild(geometry1);
        geometry.addChild(geometry2);
        // Reads the sampled points of each circle's first polyline segment. Index 180 is read
        // below, so each circle needs at least 181 samples.
        ItemList<Vector3> first = ((PolyLineSegment2) ((Subpath) geometry1.getChild(0)).getChild(0)).getPoints();
        ItemList<Vector3> second = ((PolyLineSegment2) ((Subpath) geometry2.getChild(0)).getChild(0)).getPoints();
        // Connect the two circles at points 0 and 180 where those points differ
        if (pointsEqual(first.get_Item(0), second.get_Item(0))) {
            Subpath subpath = new Subpath();
            subpath.addLine(first.get_Item(0), second.get_Item(0));
            // The connector goes into geometry1, which is already a child of geometry, so
            // applyStyle on the combined path covers it too.
            geometry1.addChild(subpath);
        }

        // Same test for the samples at index 180; this connector is also added to the first
        // circle's path.
        if (pointsEqual(first.get_Item(180), second.get_Item(180))) {
            Subpath subpath = new Subpath();
            subpath.addLine(first.get_Item(180), second.get_Item(180));
            geometry1.addChild(subpath);
        }

        applyStyle(geometry, renderer, element);
        return geometry;
    }

    // Returns true when the points differ in x or y
    private static boolean pointsEqual(Vector3 a, Vector3 b) {
        // Double.MIN_VALUE is the smallest positive double, so any nonzero difference in x or y
        // counts as differing; z is not compared.
        return MathOps.abs(a.getX() - b.getX()) > Double.MIN_VALUE || MathOps.abs(a.getY() - b.getY()) > Double.MIN_VALUE;
    }
}
