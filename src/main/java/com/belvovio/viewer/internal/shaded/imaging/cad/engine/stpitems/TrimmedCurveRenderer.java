/*
 * Draws a STEP trimmed curve whose basis is a line as a two-point path. The start is the line's
 * point, and the end lies along the line's direction at a distance taken from the trims. In bounds
 * mode the two points only widen the renderer's bounds and null is returned. Otherwise the path
 * gets the base class's pen and a fill brush built from that pen's brush.
 */
package com.belvovio.viewer.internal.shaded.imaging.cad.engine.stpitems;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepDirection;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepItemType;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepLine;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepRepresentationItem;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepTrimmedCurve;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.fi.StpRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class TrimmedCurveRenderer extends StepItemRendererBase {

    @Override
    public ItemList<StepItemType> getHandledItemTypes() {
        ItemList<StepItemType> itemList = new ItemList<StepItemType>();
        itemList.addItem(StepItemType.TrimmedCurve);
        return itemList;
    }

    @Override
    public GraphicsPath renderItem(StepRepresentationItem item, StpRenderer renderer, boolean prepareForBounds) {
        StepTrimmedCurve curve = (StepTrimmedCurve) item;

        // Only line bases are handled; other basis curves, and lines without a point, yield null
        // and draw nothing.
        if (!TypeHelper.isInstanceOf(curve.getCurve(), StepLine.class))
            return null;

        StepLine line = (StepLine) curve.getCurve();
        if (line.getPoint() == null)
            return null;

        Matrix4x4 matrix = createMatrix(renderer);

        ItemList<Vector3> points = new ItemList<Vector3>();
        Vector4 point = new Vector4(line.getPoint().getX(), line.getPoint().getY(), line.getPoint().getZ(), 1.0);
        point.transform(matrix);
        points.addItem(new Vector3(point.getX(), point.getY(), point.getZ()));

        // The length comes from the trims. Cartesian uses the distance between the two trim
        // points, and Parameter uses the absolute parameter difference, e.g. trims 2 and 5 give 3.
        // Any other preference leaves 0, so both path points coincide.
        double lineLength = 0;
        switch (curve.getTrimmingPreference()) {
            case Cartesian:
                Vector4 point1 = new Vector4(curve.getTrim1Point().getX(), curve.getTrim1Point().getY(), curve.getTrim1Point().getZ());
                Vector4 point2 = new Vector4(curve.getTrim2Point().getX(), curve.getTrim2Point().getY(), curve.getTrim2Point().getZ());
                lineLength = Vector4.distance(point1, point2);
                break;
            case Parameter:
                lineLength = MathOps.abs(curve.getTrim2Param() - curve.getTrim1Param());
                break;
        }

        // The end point is the start shifted by the direction times the length, e.g. start
        // (1,0,0), direction (0,1,0) and length 3 give (1,3,0) before the matrix is applied.
        StepDirection direction = line.getVector().getDirection();
        point = new Vector4(point.getX() + direction.getX() * lineLength, point.getY() + direction.getY() * lineLength, point.getZ() + direction.getZ() * lineLength, 1.0);
        point.transform(matrix);
        points.addItem(new Vector3(point.getX(), point.getY(), point.getZ()));

        // Bounds pass: the points go to the renderer and no path is built.
        if (prepareForBounds) {
            renderer.expandBounds(points);
            return null;
        }

        GraphicsPath result = GraphicsPath.fromPoints(points.toArray(new Vector3[0]), false);
        // applyStyle must run first, because the next line reads the pen it sets to build the fill
        // brush.
        applyStyle(result, renderer, item);
        result.setBrush(new SolidBrush2(((SolidBrush2) result.getPen().getBrush()).getBrush()));
        return result;
    }
}
