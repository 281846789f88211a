/*
 * Builds either a straight 2D edge or a circular arc for a curve entity, depending on the type of
 * the curve's owner. For a sub-object owner, the first coordinate list among the attributes and
 * the first among the items become the edge's ends. For a circle owner with a coloured-point
 * placement, computeEdgeAngle turns each trim into an angle, taking a value entry directly or
 * converting a coordinate point into degrees around the circle's centre. The arc is then oriented
 * and moved to that centre. tryGetCurve and tryGetValue return what they find through one-element
 * arrays.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.fileformats.ifc.entities.CircleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ColouredEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSubObjectEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeValue;
import com.belvovio.viewer.internal.fileformats.ifc.entities.OwnedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ValueList;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.CircleArc;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Edge;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Face;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.primitives.Vector3;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.projection.PlaneProjector;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.vendor.imaging.cad.model.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Geometry builder for trimmed curve.
 */
public class TrimmedCurveGeometryBuilder implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        OwnedEntity curve = (OwnedEntity) entity;
        ItemList items = new ItemList();
        if (TypeHelper.isInstance(curve.getOwner(), IfcSubObjectEntity.class)) {
            // One-element arrays act as out parameters filled by tryGetCurve; the edge is added
            // only when both lists hold a coordinate list, and it uses only their first two
            // coordinates.
            ValueList[] start = new ValueList[1];
            ValueList[] end = new ValueList[1];
            if (tryGetCurve(curve.getAttributes(), start) && tryGetCurve(curve.getItems(), end)) {
                IfcCollection<Double> startCoordinates = start[0].getValues();
                IfcCollection<Double> endCoordinates = end[0].getValues();
                items.addItem(new Edge(startCoordinates.get_Item(0), startCoordinates.get_Item(1), endCoordinates.get_Item(0), endCoordinates.get_Item(1)));
            }
        }

        if (TypeHelper.isInstance(curve.getOwner(), CircleEntity.class)) {
            CircleEntity circle = (CircleEntity) curve.getOwner();
            ColouredEntity coloured = TypeHelper.<ColouredEntity>cast(circle.getPlacement().getValue(), ColouredEntity.class);
            // A circle whose placement is not a coloured point produces no arc.
            if (coloured != null) {
                IfcCollection<Double> positionCoordinates = coloured.getPoint().getValues();
                Vector3 position = new Vector3(positionCoordinates.get_Item(0), positionCoordinates.get_Item(1));
                // Without an explicit direction the x axis defaults to (1, 0)
                Vector3 xAxis = coloured.getColour() == null
                        ? new Vector3(1.0, 0.0)
                        : new Vector3((Double) coloured.getColour().getValues().get_Item(0), (Double) coloured.getColour().getValues().get_Item(1));
                // The y axis is the x axis turned 90 degrees anticlockwise: an x axis of (0, 1)
                // gives (-1, 0), which keeps the axes right-handed with the +z normal.
                Vector3 yAxis = new Vector3(-xAxis.getY(), xAxis.getX());
                Vector3 normal = new Vector3(0.0, 0.0, 1.0);
                // isEnabled picks which list holds the start: when true the attributes give the
                // start angle and the items the end angle, otherwise the two are swapped.
                double startDegrees = computeEdgeAngle(curve.isEnabled() ? curve.getAttributes() : curve.getItems(), position, xAxis, yAxis, normal);
                double endDegrees = computeEdgeAngle(curve.isEnabled() ? curve.getItems() : curve.getAttributes(), position, xAxis, yAxis, normal);
                // The arc is built around (0, 0), then given the axes and moved to the centre with
                // z set to 0, so its angles are measured in the circle's own frame.
                Face arc = new CircleArc(0.0, 0.0, circle.getRadius(), startDegrees, endDegrees);
                arc.setAxes(xAxis, yAxis, normal);
                arc.setOrigin(new Vector3(position.getX(), position.getY(), 0.0));
                items.addItem(arc);
            }
        }
        return new ShapeResult(items);
    }

    /**
     * An explicit value entry wins and is returned without conversion, unlike the point case,
     * whose atan2 result in radians is converted to degrees. For a point at (0, 5) relative to the
     * centre, atan2(5, 0) gives π/2, so 90 degrees. A list holding neither kind throws
     * NotImplementedException2.
     */
    private static double computeEdgeAngle(IfcCollection<IIfcSelect> values, Vector3 position, Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
        IfcTypeValue[] typeValue = new IfcTypeValue[1];
        if (tryGetValue(values, typeValue)) {
            return typeValue[0].getValue();
        }

        ValueList[] curve = new ValueList[1];
        if (!tryGetCurve(values, curve)) {
            throw new NotImplementedException2();
        } else {
            IfcCollection<Double> coordinates = curve[0].getValues();
            // Only x and y are read and the centre is subtracted, so the angle is taken around the
            // circle's centre rather than the origin.
            Vector3 point = new Vector3(coordinates.get_Item(0) - position.getX(), coordinates.get_Item(1) - position.getY());
            PlaneProjector.projectToPlane(point, xAxis, yAxis, zAxis);

            return GeometryUtils.radToDeg(MathOps.atan2(point.getY(), point.getX()));
        }
    }

    /**
     * Returns on the first select whose value is a coordinate list. The slot is cleared first, so
     * a failed search leaves null, and the finally block disposes the iterator even on the early
     * return.
     */
    private static boolean tryGetCurve(IfcCollection<IIfcSelect> items, ValueList[] curve) {
        curve[0] = null;
        Iterator<IIfcSelect> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                IIfcSelect item = iterator.next();
                if (TypeHelper.isInstance(item.getValue(), ValueList.class)) {
                    curve[0] = (ValueList) item.getValue();
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isDisposable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        return false;
    }

    /**
     * Same search as tryGetCurve, but for the first typed value entry.
     */
    private static boolean tryGetValue(IfcCollection<IIfcSelect> items, IfcTypeValue[] value) {
        value[0] = null;
        Iterator<IIfcSelect> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                IIfcSelect item = iterator.next();
                if (TypeHelper.isInstance(item.getValue(), IfcTypeValue.class)) {
                    value[0] = (IfcTypeValue) item.getValue();
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isDisposable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        return false;
    }
}
