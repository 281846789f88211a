/*
 * Models a spline entity whose scalar settings are typed values with DXF group codes, several of
 * them added with addValue under the "AcDbSpline" group, while control points, fit points, knots
 * and weights live in list objects. The constructor builds every value with its default and leaves
 * all lists empty; setters then fill them, and setControlPoints also updates the stored control
 * point count. write emits the base fields, then writeSplineFields outputs the scalars followed by
 * the repeating knot, point and weight entries, and last the extended data. accept lets a
 * DxfEntityVisitor handle the spline by its type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

// <summary>
// Spline
// </summary>
public class DwgSpline extends CadEntity implements SplineData{
    private final DoubleValue fitTolerance;

    /**
     * Source of the 10/20/30 point triples in writeSplineFields; that loop runs over this list's
     * size, not over controlPointCount.
     */
    private ItemList<Point3D2> controlPoints;

    private final ShortValue controlPointCount;

    private final ShortValue degree;

    private final IntegerValue integerValue;

    private Point3D2 endTangent;

    private ItemList<Point3D2> fitPoints;

    private final ShortValue fitPointCount;

    private final DoubleValue controlPointTolerance;

    private final DoubleValue knotTolerance;

    /**
     * Each entry becomes one group-40 value in writeSplineFields, in enumerator order.
     */
    private Transform2 knots;

    /**
     * Weight i is written as group 41 right after control point i, and only while i is below
     * weights.size(); with 4 control points and 2 weights, points 2 and 3 get no weight.
     */
    private Transform2 weights;

    private final ShortValue knotCount;

    private final ShortValue reservedShortA;

    private final ShortValue reservedShortB;

    private final ShortValue flags;

    private Point3D2 startTangent;

    /**
     * Never written by writeSplineFields; only its accessors reach it.
     */
    private Transform2 reservedTransform;

    /**
     * Not final: setColorIndex swaps the whole value object, and writeSplineFields writes
     * whichever object is current at that time.
     */
    private ShortValue colorIndex;

    private StringValue linetypeName;

    private Point3D2 normal;

    /**
     * The normal is stored through setNormal and then attached here, because setNormal on its own
     * only stores the reference.
     */
    public DwgSpline() {
        setTypeCode(37);
        this.setNormal(Point3D2.create(210, 220, 230));
        normal.attach("AcDbSpline", this);

        colorIndex = (ShortValue) DataValueFactory.create(62, this, "AcDbSpline");
        linetypeName = (StringValue) DataValueFactory.create(6, this, "AcDbSpline");

        // Scalar values are made from their tag with createForTag and then added under AcDbSpline
        // one by one, while the color and linetype values above go through DataValueFactory.create
        // with this object and the group name.
        this.flags = (ShortValue) DataValueFactory.createForTag(70);
        this.addValue("AcDbSpline", flags);
        this.degree = (ShortValue) DataValueFactory.createForTag(71);
        this.addValue("AcDbSpline", degree);
        this.knotCount = (ShortValue) DataValueFactory.createForTag(72);
        this.addValue("AcDbSpline", knotCount);
        this.controlPointCount = (ShortValue) DataValueFactory.createForTag(73);
        this.addValue("AcDbSpline", controlPointCount);
        this.fitPointCount = (ShortValue) DataValueFactory.createForTag(74);
        this.addValue("AcDbSpline", fitPointCount);
        // The three tolerances are built directly with a default of 1.0e-07 rather than through
        // the factory.
        this.knotTolerance = new DoubleValue(42, 0, Double.valueOf(1.0e-07));
        this.addValue("AcDbSpline", knotTolerance);
        this.fitTolerance = new DoubleValue(44, 0, Double.valueOf(1.0e-07));
        this.addValue("AcDbSpline", fitTolerance);
        this.controlPointTolerance = new DoubleValue(43, 0, Double.valueOf(1.0e-07));
        this.addValue("AcDbSpline", controlPointTolerance);
        startTangent = Point3D2.create(12, 22, 32);
        startTangent.attach("AcDbSpline", this);
        endTangent = Point3D2.create(13, 23, 33);
        endTangent.attach("AcDbSpline", this);
        // Knots, weights and both point lists start empty, so a freshly built spline writes no
        // group 40, 41, 10/20/30 or 11/21/31 entries.
        this.knots = new Transform2();
        this.weights = new Transform2();
        this.controlPoints = new ItemList<Point3D2>();
        this.fitPoints = new ItemList<Point3D2>();
        reservedTransform = new Transform2();

        // These three values are neither added with addValue nor written by writeSplineFields;
        // they live only behind their accessors.
        this.integerValue = new IntegerValue();
        this.reservedShortB = new ShortValue();
        this.reservedShortA = new ShortValue();
    }

    @Override
    public final short getControlPointCount() {
        return controlPointCount.getValue();
    }

    /**
     * Stores the count and passes the same number to the current list's setCapacity, skipping that
     * step when the list is null; it neither adds nor removes points.
     */
    @Override
    public final void setControlPointCount(short value) {
        controlPointCount.setValue(value);
        if (controlPoints != null) {
            controlPoints.setCapacity(value);
        }
    }

    @Override
    public final short getKnotCount() {
        return knotCount.getValue();
    }

    @Override
    public final void setKnotCount(short value) {
        knotCount.setValue(value);
    }

    public final ShortValue getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(ShortValue value) {
        colorIndex = value;
    }

    public final StringValue getLinetypeName() {
        return linetypeName;
    }

    public final void setLinetypeName(StringValue value) {
        this.linetypeName = value;
    }

    @Override
    public final double getKnotTolerance() {
        return knotTolerance.getValue();
    }

    @Override
    public final void setKnotTolerance(double value) {
        knotTolerance.setValue(value);
    }

    @Override
    public final double getFitTolerance() {
        return fitTolerance.getValue();
    }

    @Override
    public final void setFitTolerance(double value) {
        fitTolerance.setValue(value);
    }

    @Override
    public final ItemList<Point3D2> getControlPoints() {
        return controlPoints;
    }

    /**
     * The list is assigned first so the capacity call inside setControlPointCount reaches the new
     * list. Null gives a count of 0 and five points give 5; a size above 32767 wraps in the short
     * cast.
     */
    @Override
    public final void setControlPoints(ItemList<Point3D2> value) {
        controlPoints = value;
        setControlPointCount((value == null) ? 0 : (short) controlPoints.size());
    }

    @Override
    public final short getDegree() {
        return degree.getValue();
    }

    @Override
    public final void setDegree(short value) {
        degree.setValue(value);
    }

    @Override
    public final int getIntegerValue() {
        return integerValue.getValue();
    }

    @Override
    public final void setIntegerValue(int value) {
        integerValue.setValue(value);
    }

    @Override
    public final Point3D2 getEndTangent() {
        return endTangent;
    }

    @Override
    public final void setEndTangent(Point3D2 value) {
        endTangent = value;
    }

    @Override
    public final ItemList<Point3D2> getFitPoints() {
        return fitPoints;
    }

    /**
     * Only replaces the list; fitPointCount changes solely through setFitPointCount, so the
     * written count and the written points can differ.
     */
    @Override
    public final void setFitPoints(ItemList<Point3D2> value) {
        fitPoints = value;
    }

    @Override
    public final short getFitPointCount() {
        return fitPointCount.getValue();
    }

    /**
     * Unlike setControlPointCount there is no null check here, so fitPoints must be non-null when
     * this is called.
     */
    @Override
    public final void setFitPointCount(short value) {
        fitPointCount.setValue(value);
        fitPoints.setCapacity(value);
    }

    @Override
    public final double getControlPointTolerance() {
        return controlPointTolerance.getValue();
    }

    @Override
    public final void setControlPointTolerance(double value) {
        controlPointTolerance.setValue(value);
    }

    @Override
    public final Transform2 getKnots() {
        return knots;
    }

    @Override
    public final void setKnots(Transform2 value) {
        knots = value;
    }

    public final Transform2 getWeights() {
        return weights;
    }

    public final void setWeights(Transform2 value) {
        weights = value;
    }

    @Override
    public final short getReservedShortA() {
        return reservedShortA.getValue();
    }

    @Override
    public final void setReservedShortA(short value) {
        reservedShortA.setValue(value);
    }

    @Override
    public final short getReservedShortB() {
        return reservedShortB.getValue();
    }

    @Override
    public final void setReservedShortB(short value) {
        reservedShortB.setValue(value);
    }

    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    @Override
    public final Point3D2 getStartTangent() {
        return startTangent;
    }

    @Override
    public final void setStartTangent(Point3D2 value) {
        startTangent = value;
    }

    @Override
    public final Transform2 getReservedTransform() {
        return reservedTransform;
    }

    @Override
    public final void setReservedTransform(Transform2 value) {
        reservedTransform = value;
    }

    public final Point3D2 getNormal() {
        return normal;
    }

    /**
     * Only stores the reference; a point set here is not attached by this method.
     */
    public final void setNormal(Point3D2 value) {
        normal = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes the AcDbSpline part in a fixed order: subclass marker, color, linetype, normal, the
     * 70 to 74 shorts, tolerances, both tangents, then knots, control points with weights, and fit
     * points. The counts come from the stored count values, not from the list sizes.
     */
    public final void writeSplineFields(DwgObjectWriter writer, OffsetStream stream) {
        writer.writeNamedString(stream, "100", "AcDbSpline");
        writer.writeObjectValue(stream, colorIndex);
        writer.writeObjectValue(stream, linetypeName);

        // The normal goes out as three separate tagged doubles, 210, 220 and 230, rather than as
        // one point.
        writer.writeTagged(HEADER_SIZE, stream, 210, normal.getX(), "AcDbSpline");
        writer.writeTagged(HEADER_SIZE, stream, 220, normal.getY(), "AcDbSpline");
        writer.writeTagged(HEADER_SIZE, stream, 230, normal.getZ(), "AcDbSpline");


        // Tolerances are written as 42, 43, 44, which differs from the 42, 44, 43 order in which
        // the constructor adds them.
        writer.writeTagged(HEADER_SIZE, stream, 70, getFlags(), "AcDbSpline");
        //70
        writer.writeTagged(HEADER_SIZE, stream, 71, getDegree(), "AcDbSpline");
        //71
        writer.writeTagged(HEADER_SIZE, stream, 72, getKnotCount(), "AcDbSpline");
        //72
        writer.writeTagged(HEADER_SIZE, stream, 73, getControlPointCount(), "AcDbSpline");
        //73
        writer.writeTagged(HEADER_SIZE, stream, 74, getFitPointCount(), "AcDbSpline");
        //74
        writer.writeTagged(HEADER_SIZE, stream, 42, getKnotTolerance(), "AcDbSpline");
        //42
        writer.writeTagged(HEADER_SIZE, stream, 43, getControlPointTolerance(), "AcDbSpline");
        //43
        writer.writeTagged(HEADER_SIZE, stream, 44, getFitTolerance(), "AcDbSpline");
        //44
        writer.writeTagged(HEADER_SIZE, stream, 12, startTangent.getX(), "AcDbSpline");
        //12
        writer.writeTagged(HEADER_SIZE, stream, 22, startTangent.getY(), "AcDbSpline");
        //22
        writer.writeTagged(HEADER_SIZE, stream, 32, startTangent.getZ(), "AcDbSpline");
        //32
        writer.writeTagged(HEADER_SIZE, stream, 13, endTangent.getX(), "AcDbSpline");
        writer.writeTagged(HEADER_SIZE, stream, 23, endTangent.getY(), "AcDbSpline");
        writer.writeTagged(HEADER_SIZE, stream, 33, endTangent.getZ(), "AcDbSpline");


        // The enumerator is disposed in the finally block when it implements Disposable, so that
        // step also runs when a write throws.
        Transform2.ValueEnumerator enumerator = this.knots.enumerator();
        // Group codes in the repeating sections are passed to writeNamedDouble as text formatted
        // with the invariant culture.
        CultureInfo3 culture = CultureInfo3.getInvariantCulture();
        try {
            while (enumerator.hasNext()) {
                double knot = enumerator.next();
                writer.writeNamedDouble(stream, Int32Helper.toString(40, culture), knot);
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // An indexed loop so the same i picks the matching weight; each point yields 10, 20, 30
        // and then 41 when a weight exists.
        for (int i = 0; i < controlPoints.size(); i++) {
            writer.writeNamedDouble(stream, Int32Helper.toString(10, culture), controlPoints.get_Item(i).getX());
            writer.writeNamedDouble(stream, Int32Helper.toString(20, culture), controlPoints.get_Item(i).getY());
            writer.writeNamedDouble(stream, Int32Helper.toString(30, culture), controlPoints.get_Item(i).getZ());

            if (weights.size() > i) {
                writer.writeNamedDouble(stream, Int32Helper.toString(41, culture), weights.get(i));
            }
        }

        // Fit points are written as 11/21/31 triples after all control points, and the iterator
        // also gets a conditional disposal in the finally block.
        Iterator iterator = fitPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Point3D2 point = (Point3D2) iterator.next();
                writer.writeNamedDouble(stream, Int32Helper.toString(11, culture), point.getX());
                writer.writeNamedDouble(stream, Int32Helper.toString(21, culture), point.getY());
                writer.writeNamedDouble(stream, Int32Helper.toString(31, culture), point.getZ());
            }
        } finally {
            if (TypeHelper.isAssignableTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Base entity fields come first, then the spline section, then the extended data; changing
     * this order changes the layout of the written record.
     */
    @Override
    public void write(DwgObjectWriter writer, OffsetStream stream) {
        writeBaseFields(writer, stream);
        writeSplineFields(writer, stream);
        writer.writeExtendedData(stream, this.getExtendedData());
    }

}
