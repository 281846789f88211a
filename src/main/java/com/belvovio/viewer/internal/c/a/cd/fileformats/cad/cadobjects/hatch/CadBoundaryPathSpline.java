/*
 * Describes one spline edge of a boundary path in 2D and converts it into a CadSpline entity.
 * Scalar settings and the knot, weight, control point and fit point lists are stored as given.
 * Each list is reachable either as an ItemList holder or as a java.util.List through
 * ItemList.toJava and fromJava. The start and end tangents use a Point2D whose two NaN coordinates
 * mean unset. toCadBaseEntity lifts the control and fit points to z = 0, passes the remaining
 * settings through, and fills unset tangents with a default Cad3DPoint.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

public class CadBoundaryPathSpline implements ICadBoundaryPathEntity {
    private int degree;
    private short rational;
    private short periodic;
    /**
     * The stored counts are separate values; nothing in this class keeps knotsNumber,
     * controlPointsNumber or fitPointsNumber in step with the sizes of their lists.
     */
    private short knotsNumber;
    private ItemList<Double> knotValuesHolder;
    private short controlPointsNumber;
    private ItemList<Point2D> controlPointsHolder;
    private ItemList<Double> weightParamsHolder;
    private short fitPointsNumber;
    private ItemList<Point2D> fitPointsHolder;
    private Point2D startTangent;
    private Point2D endTangent;

    public CadBoundaryPathSpline() {
        // Both tangents start as (NaN, NaN), which their getters report as null.
        startTangent = new Point2D(Double.NaN, Double.NaN);
        endTangent = new Point2D(Double.NaN, Double.NaN);
    }

    public final int getDegree() {
        return degree;
    }

    public final void setDegree(int value) {
        degree = value;
    }

    public final short getRational() {
        return rational;
    }

    public final void setRational(short value) {
        rational = value;
    }

    public final short getPeriodirc() {
        return periodic;
    }

    public final void setPeriodirc(short value) {
        periodic = value;
    }

    public final short getKnotsNumber() {
        return knotsNumber;
    }

    public final void setKnotsNumber(short value) {
        knotsNumber = value;
    }

    public final List<Double> getKnotValues() {
        return ItemList.toJava(getKnotValuesHolder());
    }

    public final ItemList<Double> getKnotValuesHolder() {
        return knotValuesHolder;
    }

    public final void setKnotValues(List<Double> value) {
        setKnotValuesHolder(ItemList.fromJava(value));
    }

    public final void setKnotValuesHolder(ItemList<Double> value) {
        knotValuesHolder = value;
    }

    public final short getControlPointsNumber() {
        return controlPointsNumber;
    }

    public final void setControlPointsNumber(short value) {
        controlPointsNumber = value;
    }

    public final List<Point2D> getControlPoints() {
        return ItemList.toJava(getControlPointsHolder());
    }

    public final ItemList<Point2D> getControlPointsHolder() {
        return controlPointsHolder;
    }

    public final void setControlPoints(List<Point2D> value) {
        setControlPointsHolder(ItemList.fromJava(value));
    }

    public final void setControlPointsHolder(ItemList<Point2D> value) {
        controlPointsHolder = value;
    }

    public final List<Double> getWeightParams() {
        return ItemList.toJava(getWeightParamsHolder());
    }

    public final ItemList<Double> getWeightParamsHolder() {
        return weightParamsHolder;
    }

    public final void setWeightParams(List<Double> value) {
        setWeightParamsHolder(ItemList.fromJava(value));
    }

    public final void setWeightParamsHolder(ItemList<Double> value) {
        weightParamsHolder = value;
    }

    public final short getFitPointsNumber() {
        return fitPointsNumber;
    }

    public final void setFitPointsNumber(short value) {
        fitPointsNumber = value;
    }

    public final List<Point2D> getFitPoints() {
        return ItemList.toJava(getFitPointsHolder());
    }

    public final ItemList<Point2D> getFitPointsHolder() {
        return fitPointsHolder;
    }

    public final void setFitPoints(List<Point2D> value) {
        setFitPointsHolder(ItemList.fromJava(value));
    }

    public final void setFitPointsHolder(ItemList<Point2D> value) {
        fitPointsHolder = value;
    }

    public final Point2D getStartTangent() {
        // Returns null only when both coordinates are NaN, so a point such as (NaN, 2.0) is
        // returned as is. A non-null result is the field's own instance, so changing it changes
        // this spline.
        if ((DoubleUtils.isNaN(startTangent.getX())) && (DoubleUtils.isNaN(startTangent.getY())))
            return null;

        return startTangent;
    }

    /**
     * Writes into the existing startTangent object through CloneTo instead of replacing the
     * reference. A null argument writes (NaN, NaN), which clears the tangent.
     */
    public final void setStartTangent(Point2D value) {
        (value == null ? new Point2D(Double.NaN, Double.NaN) : value).CloneTo(startTangent);
    }

    public final Point2D getEndTangent() {
        if ((DoubleUtils.isNaN(endTangent.getX())) && (DoubleUtils.isNaN(endTangent.getY())))
            return null;

        return endTangent;
    }

    public final void setEndTangent(Point2D value) {
        (value == null ? new Point2D(Double.NaN, Double.NaN) : value).CloneTo(endTangent);
    }

    @Override
    public final CadEntityBase toCadBaseEntity() {
        // The new list's initial size comes from controlPointsNumber, but the loop copies every
        // item the holder yields, each as (x, y, 0.0). With a count of 0 or less, the holder is
        // not read at all and the spline gets an empty list, even if the holder has items.
        ItemList<Cad3DPoint> controlPoints = new ItemList<>(getControlPointsNumber());
        if (getControlPointsNumber() > 0) {
            Iterator<Point2D> iterator = getControlPointsHolder().iterator();
            try {
                while (iterator.hasNext()) {
                    Point2D point = iterator.next();
                    controlPoints.addItem(new Cad3DPoint(point.getX(), point.getY(), 0.0));
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable, so it is
                // released even if a point conversion throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Fit points follow the same rule: they are read only when fitPointsNumber is positive,
        // and each is copied to z = 0.
        ItemList<Cad3DPoint> fitPoints = new ItemList<>(getFitPointsNumber());
        if (getFitPointsNumber() > 0) {
            Iterator<Point2D> iterator = getFitPointsHolder().iterator();
            try {
                while (iterator.hasNext()) {
                    Point2D point = iterator.next();
                    fitPoints.addItem(new Cad3DPoint(point.getX(), point.getY(), 0.0));
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        CadSpline baseEntity = new CadSpline();
        {
            baseEntity.setDegree(getDegree());
            baseEntity.setRational(getRational());
            baseEntity.setPeriodirc(getPeriodirc());
            baseEntity.setKnotsNumber(getKnotsNumber());
            // The knot and weight holders are handed over as the same objects, not rebuilt, unlike
            // the two point lists.
            baseEntity.setKnotValuesHolder(getKnotValuesHolder());
            baseEntity.setControlPointsNumber(getControlPointsNumber());
            baseEntity.setControlPointsHolder(controlPoints);
            baseEntity.setWeightParamsHolder(getWeightParamsHolder());
            baseEntity.setFitPointsNumber(getFitPointsNumber());
            baseEntity.setFitPointsHolder(fitPoints);
            // An unset tangent becomes a default Cad3DPoint, and a set one uses the two-argument
            // constructor with its x and y. A half-set tangent such as (NaN, 2.0) is not null, so
            // its NaN passes into the spline.
            baseEntity.setStartTangent(getStartTangent() != null ? new Cad3DPoint(getStartTangent().getX(), getStartTangent().getY())
                    : new Cad3DPoint());
            baseEntity.setEndTangent(getEndTangent() != null ? new Cad3DPoint(getEndTangent().getX(), getEndTangent().getY())
                    : new Cad3DPoint());
        }

        return baseEntity;
    }
}
