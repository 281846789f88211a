/*
 * Spline entity whose degree, flags, counts, tolerances, tangents, knots, weights, control points
 * and fit points are plain fields behind the SplineProperties accessors. writeEntity emits the
 * common header, then writeSplineData, then the extension data. The knot, control-point and
 * fit-point counts are fields of their own and are written as given. The repeated groups, however,
 * come from the lists and the knot enumeration, so a count and its group agree only when callers
 * keep them in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class Spline2 extends CurveEntity implements SplineProperties {
    private short controlPointCount;
    @Override
    public final short getControlPointCount() {
        return this.controlPointCount;
    }

    /**
     * Also sets the capacity of the current control-point list. A list set later through
     * setControlPoints does not get that capacity, and the count field is still what gets written
     * as code 73.
     */
    @Override
    public final void setControlPointCount(short value) {
        this.controlPointCount = value;
        this.controlPoints.setCapacity(value);
    }

    /**
     * Written as one 10/20/30 triple per point, in list order.
     */
    private ItemList<Point3D2> controlPoints = new ItemList<Point3D2>();
    @Override
    public final ItemList<Point3D2> getControlPoints() {
        return this.controlPoints;
    }

    @Override
    public final void setControlPoints(ItemList<Point3D2> value) {
        this.controlPoints = value;
    }

    /**
     * Written as code 72; unlike the point counts, its setter leaves the knots untouched.
     */
    private short knotCount;
    @Override
    public final short getKnotCount() {
        return this.knotCount;
    }

    @Override
    public final void setKnotCount(short value) {
        this.knotCount = value;
    }

    /**
     * Enumerated as doubles when written, one code 40 entry per value.
     */
    private Transform2 knots = new Transform2();
    @Override
    public final Transform2 getKnots() {
        return this.knots;
    }

    @Override
    public final void setKnots(Transform2 value) {
        this.knots = value;
    }

    private double knotTolerance;
    @Override
    public final double getKnotTolerance() {
        return this.knotTolerance;
    }

    @Override
    public final void setKnotTolerance(double value) {
        this.knotTolerance = value;
    }

    private double controlTolerance;
    @Override
    public final double getControlTolerance() {
        return this.controlTolerance;
    }

    @Override
    public final void setControlTolerance(double value) {
        this.controlTolerance = value;
    }

    private short degree;
    @Override
    public final short getDegree() {
        return this.degree;
    }

    @Override
    public final void setDegree(short value) {
        this.degree = value;
    }

    /**
     * Stored as an int but written as a short, so only its low 16 bits reach the stream.
     */
    private int flags;
    @Override
    public final int getFlags() {
        return this.flags;
    }

    @Override
    public final void setFlags(int value) {
        this.flags = value;
    }

    /**
     * Starts as a new point, so writing meets a null tangent only after a null is set.
     */
    private Point3D2 endTangent = new Point3D2();
    @Override
    public final Point3D2 getEndTangent() {
        return this.endTangent;
    }

    @Override
    public final void setEndTangent(Point3D2 value) {
        this.endTangent = value;
    }

    private ItemList<Point3D2> fitPoints = new ItemList<Point3D2>();
    @Override
    public final ItemList<Point3D2> getFitPoints() {
        return this.fitPoints;
    }

    @Override
    public final void setFitPoints(ItemList<Point3D2> value) {
        this.fitPoints = value;
    }

    private short fitPointCount;
    @Override
    public final short getFitPointCount() {
        return this.fitPointCount;
    }

    /**
     * Like the control-point count, this sizes only the current fit-point list. The list contents
     * are written as they are, whatever this count says.
     */
    @Override
    public final void setFitPointCount(short value) {
        this.fitPointCount = value;
        this.fitPoints.setCapacity(value);
    }

    private double fitTolerance;
    @Override
    public final double getFitTolerance() {
        return this.fitTolerance;
    }

    @Override
    public final void setFitTolerance(double value) {
        this.fitTolerance = value;
    }

    private short extraValue1;
    @Override
    public final short getExtraValue1() {
        return this.extraValue1;
    }

    @Override
    public final void setExtraValue1(short value) {
        this.extraValue1 = value;
    }

    private short extraValue2;
    @Override
    public final short getExtraValue2() {
        return this.extraValue2;
    }

    @Override
    public final void setExtraValue2(short value) {
        this.extraValue2 = value;
    }

    private Point3D2 startTangent = new Point3D2();
    @Override
    public final Point3D2 getStartTangent() {
        return this.startTangent;
    }

    @Override
    public final void setStartTangent(Point3D2 value) {
        this.startTangent = value;
    }

    private Transform2 weights = new Transform2();
    @Override
    public final Transform2 getWeights() {
        return this.weights;
    }

    @Override
    public final void setWeights(Transform2 value) {
        this.weights = value;
    }

    @Override
    public int getDxfTypeCode() {
        return 37;
    }

    /**
     * Writes the spline body in a fixed order: flags, counts, tolerances, tangents, then knots,
     * control points and fit points. The counts come before the repeated groups they describe, so
     * those groups must stay after them.
     */
    public final void writeSplineData(DwgObjectWriter writer, OffsetStream stream) {
        writer.writeNamedString(stream, "100", "AcDbSpline");
        writer.writeShort(stream, 70/*Spline flag*/, (short) this.getFlags());
        writer.writeShort(stream, 71/*Degree*/, this.getDegree());
        writer.writeShort(stream, 72/*Number of knots*/, this.getKnotCount());
        writer.writeShort(stream, 73/*Number of control points*/, this.getControlPointCount());
        writer.writeShort(stream, 74/*Number of fit points*/, this.getFitPointCount());

        writer.writeDouble(stream, 42/*Knot tolerance*/, this.getKnotTolerance());
        writer.writeDouble(stream, 43/*Control-point tolerance*/, this.getControlTolerance());
        writer.writeDouble(stream, 44/*Fit tolerance*/, this.getFitTolerance());

        writer.writeDouble(stream, 12/*Starttangent X-value*/, this.startTangent.getX());
        writer.writeDouble(stream, 22/*Starttangent Y-value*/, this.startTangent.getY());
        writer.writeDouble(stream, 32/*Starttangent Z-value*/, this.startTangent.getZ());

        writer.writeDouble(stream, 13/*Endtangent X-value*/, this.endTangent.getX());
        writer.writeDouble(stream, 23/*Endtangent Y-value*/, this.endTangent.getY());
        writer.writeDouble(stream, 33/*Endtangent Z-value*/, this.endTangent.getZ());

        // The finally block disposes the enumerator even when a write throws, but only when the
        // enumerator implements Disposable.
        Transform2.I4NumberLowPrecision knotEnumerator = this.knots.getEnumerator();
        try {
            while (knotEnumerator.moveNext()) {
                writer.writeDouble(stream, 40/*Knot value (one entry per knot)*/, knotEnumerator.getCurrent());
            }
        } finally {
            if (TypeHelper.isOfType(knotEnumerator, Disposable.class)) {
                ((Disposable)knotEnumerator).dispose();
            }
        }

        // Example: two control points give six entries, 10, 20 and 30 for the first point, then
        // 10, 20 and 30 for the second.
        for (int i = 0; i < this.controlPoints.size(); i++) {
            Point3D2 controlPoint = this.controlPoints.get_Item(i);
            writer.writeDouble(stream, 10/*Control points, one entry per control point*/, controlPoint.getX());
            writer.writeDouble(stream, 20/*Control points, one entry per control point*/, controlPoint.getY());
            writer.writeDouble(stream, 30/*Control points, one entry per control point*/, controlPoint.getZ());
        }

        // The raw iterator is cast back to Point3D2 for each fit point, written as 11/21/31. The
        // finally block disposes it the same way as the knot enumerator.
        Iterator iterator = this.fitPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point3D2 fitPoint = (Point3D2) iterator.next();
                writer.writeDouble(stream, 11/*Fit points, one entry per fit point*/, fitPoint.getX());
                writer.writeDouble(stream, 21/*Fit points, one entry per fit point*/, fitPoint.getY());
                writer.writeDouble(stream, 31/*Fit points, one entry per fit point*/, fitPoint.getZ());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public void writeEntity(DwgObjectWriter writer, OffsetStream stream) {
        // The header goes first and the extension data last, with the spline body between them.
        writeEntityHeader(writer, stream);
        writeSplineData(writer, stream);
        writer.writeObjectValue(stream, getExtensionData());
    }
}
