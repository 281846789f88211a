/*
 * Stores a spline entity (entity type code 37) and writes it as DXF. Scalar properties are DXF
 * parameters registered under the "AcDbSpline" subclass, while knots, weights, control points, fit
 * points and parameter values live in plain lists. The IFaceElement accessors are mapped onto
 * spline quantities; for example, getRadius reads the knot tolerance and getOrigin reads the end
 * tangent. The knot, control point and fit point counts are parameters of their own, kept in step
 * with the lists only where a setter does so. writeSubclassData emits the common entity data, then
 * writeSplineFields, then extension data, and acceptPrimary dispatches to
 * ContentVisitor.visitSpline.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import java.util.Iterator;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.core.impl.internal.lists.DoubleList;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents Spline object.
 */
public class Spline2 extends DwgEntity implements IFaceElement
{
    private final DoubleParameter fitTolerance;
    private ObjectList<Point3d> controlPoints;
    private final ShortParameter controlPointCount;
    private final ShortParameter degree;
    /**
     * This field and the rational and periodic flags are built with no-argument constructors and
     * never passed to addParameter, unlike the counts and tolerances, and writeSplineFields emits
     * none of the three.
     */
    private final IntegerParameter knotParameterization;
    private Point3d endTangent;
    private ObjectList<Point3d> fitPoints;
    private final ShortParameter fitPointCount;
    private final DoubleParameter controlPointTolerance;
    private final DoubleParameter knotTolerance;
    private DoubleList knots;
    private DoubleList weights;
    private final ShortParameter knotCount;
    private final ShortParameter periodicFlag;
    private final ShortParameter rationalFlag;
    /**
     * Group code 70, reached through getFlags7 and setFlags4, not through the interface getFlags,
     * which reads the control point count.
     */
    private final ShortParameter flags;
    private Point3d startTangent;
    private DoubleList parameterValues;
    private ShortParameter color;
    private StringParameter lineType5;

    /**
     * Normal on codes 210/220/230, reached through getNormal2 and setTransform; the interface
     * getNormal and setNormal read and write startTangent instead.
     */
    private Point3d normal;

    /**
     * Returns the number of control points.
     */
    @Override
    public final short getFlags()
    {
        return controlPointCount.getValueOrDefault();
    }

    /**
     * Stores the control point count and, when a list exists, calls setCapacity on it with the
     * same value; the points already held are not touched, so the count can differ from the number
     * of points.
     */
    @Override
    public final void setFlags(short value)
    {
        controlPointCount.setValue(value);
        if (controlPoints != null)
            controlPoints.setCapacity(value);
    }

    /**
     * Gets the number of knots.
     */
    @Override
    public final short getBrightness()
    {
        return knotCount.getValueOrDefault();
    }

    @Override
    public final void setBrightness(short value)
    {
        knotCount.setValue(value);
    }

    public final ShortParameter getColor()
    {
        return color;
    }

    public final void setColor(ShortParameter value)
    {
        color = value;
    }

    public final StringParameter getLineType()
    {
        return lineType5;
    }

    public final void setLineType(StringParameter value)
    {
        lineType5 = value;
    }

    /**
     * Gets the knot tolerance.
     */
    @Override
    public final double getRadius()
    {
        return knotTolerance.getValueOrDefault();
    }

    @Override
    public final void setRadius(double value)
    {
        knotTolerance.setValue(value);
    }

    /**
     * Gets the fit tolerance.
     */
    @Override
    public final double getAngle()
    {
        return fitTolerance.getValueOrDefault();
    }

    @Override
    public final void setAngle(double value)
    {
        fitTolerance.setValue(value);
    }

    /**
     * Returns collection of control points.
     */
    @Override
    public final ObjectList<Point3d> getVertices()
    {
        return controlPoints;
    }

    /**
     * Replaces the control point list and routes its size through setFlags, so code 73 follows the
     * new list; a null list gives a count of 0, and setFlags then skips the capacity step. The
     * size is narrowed to short, so for example 40000 points would be stored as -25536.
     */
    @Override
    public final void setVertices(ObjectList<Point3d> value)
    {
        controlPoints = value;
        setFlags((short) (controlPoints == null ? 0 : value.size()));
    }

    /**
     * Gets the degree of the spline.
     */
    @Override
    public final short getEdgeFlags()
    {
        return degree.getValueOrDefault();
    }

    @Override
    public final void setEdgeFlags(short value)
    {
        degree.setValue(value);
    }

    /**
     * Gets the knot parameterization.
     */
    @Override
    public final int getColorIndex()
    {
        return knotParameterization.getValueOrDefault();
    }

    @Override
    public final void setColorIndex(int value)
    {
        knotParameterization.setValue(value);
    }

    /**
     * Gets the end tangent.
     */
    @Override
    public final Point3d getOrigin()
    {
        return endTangent;
    }

    /**
     * Sets end tangent.
     */
    @Override
    public final void setExtents(Point3d value)
    {
        endTangent = value;
    }

    /**
     * Returns collection of fit points.
     */
    @Override
    public final ObjectList<Point3d> getPoints()
    {
        return fitPoints;
    }

    /**
     * Unlike setVertices, this does not touch fitPointCount, so code 74 keeps its old value until
     * setOrder is called.
     */
    @Override
    public final void setFitPoints(ObjectList<Point3d> value)
    {
        fitPoints = value;
    }

    @Override
    public final short getOrder()
    {
        return fitPointCount.getValueOrDefault();
    }

    /**
     * Sets code 74 and calls setCapacity on the current fit point list with the same value.
     */
    @Override
    public final void setOrder(short value)
    {
        fitPointCount.setValue(value);
        fitPoints.setCapacity(value);
    }

    /**
     * Gets the control point tolerance.
     */
    @Override
    public final double getWidth()
    {
        return controlPointTolerance.getValueOrDefault();
    }

    @Override
    public final void setWidth(double value)
    {
        controlPointTolerance.setValue(value);
    }

    /**
     * Returns the knot Values.
     */
    @Override
    public final DoubleList getExtents()
    {
        return knots;
    }

    /**
     * Does not update knotCount, so the count written as code 72 is whatever setBrightness last
     * stored.
     */
    @Override
    public final void setKnots(DoubleList value)
    {
        knots = value;
    }

    public final DoubleList getWeights()
    {
        return weights;
    }

    public final void setWeights(DoubleList value)
    {
        weights = value;
    }

    /**
     * Returns a value indicating if the spline is periodic.
     */
    @Override
    public final short getOpacity()
    {
        return periodicFlag.getValueOrDefault();
    }

    @Override
    public final void setOpacity(short value)
    {
        periodicFlag.setValue(value);
    }

    /**
     * Returns a value indicating if the spline is rational.
     */
    @Override
    public final short getAlignment()
    {
        return rationalFlag.getValueOrDefault();
    }

    @Override
    public final void setAlignment(short value)
    {
        rationalFlag.setValue(value);
    }

    public final short getFlags7()
    {
        return flags.getValueOrDefault();
    }

    public final void setFlags4(short value)
    {
        flags.setValue(value);
    }

    @Override
    public final Point3d getNormal()
    {
        return startTangent;
    }

    /**
     * Writes startTangent, the point emitted as codes 12/22/32.
     */
    @Override
    public final void setNormal(Point3d value)
    {
        startTangent = value;
    }

    /**
     * Returns the collection of parameter Values (optional).
     */
    @Override
    public final DoubleList getTransform()
    {
        return parameterValues;
    }

    @Override
    public final void setParameterValues(DoubleList value)
    {
        parameterValues = value;
    }

    public final Point3d getNormal2()
    {
        return normal;
    }

    /**
     * Replaces the normal emitted as codes 210/220/230; it has no link to getTransform, which
     * returns the parameter value list.
     */
    public final void setTransform(Point3d value)
    {
        normal = value;
    }

    public Spline2()
    {
        super();
        setEntityTypeCode(37);
        normal = Point3d.create(210, 220, 230);
        normal.attach("AcDbSpline", this);
        this.color = (ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbSpline");
        this.lineType5 = (StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbSpline");
        // Flags and counts are made by the factory and then registered with addParameter under
        // "AcDbSpline", whereas color and lineType5 above are created with this entity passed as
        // owner.
        flags = (ShortParameter) DxfParameterFactory.create(70);
        addParameter("AcDbSpline", flags);
        degree = (ShortParameter) DxfParameterFactory.create(71);
        addParameter("AcDbSpline", degree);
        knotCount = (ShortParameter) DxfParameterFactory.create(72);
        addParameter("AcDbSpline", knotCount);
        controlPointCount = (ShortParameter) DxfParameterFactory.create(73);
        addParameter("AcDbSpline", controlPointCount);
        fitPointCount = (ShortParameter) DxfParameterFactory.create(74);
        addParameter("AcDbSpline", fitPointCount);
        // The tolerances are constructed directly with 1e-7 as their third argument and then
        // registered in the same way as the counts.
        knotTolerance = new DoubleParameter(42, 0, Double.valueOf(1e-7));
        addParameter("AcDbSpline", knotTolerance);
        fitTolerance = new DoubleParameter(44, 0, Double.valueOf(1e-7));
        addParameter("AcDbSpline", fitTolerance);
        controlPointTolerance = new DoubleParameter(43, 0, Double.valueOf(1e-7));
        addParameter("AcDbSpline", controlPointTolerance);
        // Start and end tangents use codes 12/22/32 and 13/23/33 and are attached to this entity
        // under the same subclass name.
        startTangent = Point3d.create(12, 22, 32);
        startTangent.attach("AcDbSpline", this);
        endTangent = Point3d.create(13, 23, 33);
        endTangent.attach("AcDbSpline", this);
        // All lists start empty, so a new spline writes no 40, 10/20/30, 41 or 11/21/31 groups.
        knots = new DoubleList();
        weights = new DoubleList();
        controlPoints = new ObjectList<Point3d>();
        fitPoints = new ObjectList<Point3d>();
        parameterValues = new DoubleList();
        knotParameterization = new IntegerParameter();
        rationalFlag = new ShortParameter();
        periodicFlag = new ShortParameter();
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor)
    {
        visitor.visitSpline(this);
    }

    /**
     * Writes the AcDbSpline subclass group codes, followed by knots, control points
     * (with weights where present) and fit points.
     */
    public final void writeSplineFields(DxfWriter writer, OffsetStream stream)
    {
        // Subclass marker 100 with "AcDbSpline" opens the section, and color and linetype are
        // written from their own parameter objects.
        writer.writeStringValue(stream, "100", "AcDbSpline");
        writer.writeParameter(stream, color);
        writer.writeParameter(stream, lineType5);
        // The normal is written component by component, and each writeGroupCode call receives the
        // inherited dxfVersion.
        writer.writeGroupCode(dxfVersion, stream, 210, normal.getX(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 220, normal.getY(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 230, normal.getZ(), "AcDbSpline");

        // Codes 70 to 74 come from the stored parameters, not from the list sizes, so the counts
        // match the lists written below only if the setters kept them in sync. For example, after
        // setKnots with five values and no setBrightness call, code 72 still holds the old count
        // while five 40 groups follow.
        writer.writeGroupCode(dxfVersion, stream, 70, getFlags7(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 71, getEdgeFlags(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 72, getBrightness(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 73, getFlags(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 74, getOrder(), "AcDbSpline");
        // Tolerances go out in code order 42, 43, 44, which is getRadius, getWidth, getAngle.
        writer.writeGroupCode(dxfVersion, stream, 42, getRadius(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 43, getWidth(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 44, getAngle(), "AcDbSpline");

        writer.writeGroupCode(dxfVersion, stream, 12, startTangent.getX(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 22, startTangent.getY(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 32, startTangent.getZ(), "AcDbSpline");

        writer.writeGroupCode(dxfVersion, stream, 13, endTangent.getX(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 23, endTangent.getY(), "AcDbSpline");
        writer.writeGroupCode(dxfVersion, stream, 33, endTangent.getZ(), "AcDbSpline");

        // Each knot becomes one code 40 value, and the group code string is formatted per value
        // through IntFormatter with the default InvokeContext.
        DoubleList.DoubleListIterator enumerator =
            knots.getIterator();
        InvokeContext context =
            InvokeContext.getDefault();
        try
        {
            while (enumerator.hasNext())
            {
                double value = enumerator.next();
                writer.writeDoubleValue(stream, IntFormatter.format(40, context), value);
            }
        }
        finally
        {
            // The finally block disposes the iterator only if it implements Disposable, so an
            // exception in a write still releases it.
            if (TypeHelper.canCastTo(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }

        // Control points go out as 10/20/30 triples, each followed by a 41 weight only when
        // weights has an entry at that index. With 3 points and 2 weights, points 0 and 1 get
        // weights and point 2 does not.
        for (int i = 0; i < controlPoints.size(); i++)
        {
            writer.writeDoubleValue(stream, IntFormatter.format(10, context), controlPoints.get_Item(i).getX());
            writer.writeDoubleValue(stream, IntFormatter.format(20, context), controlPoints.get_Item(i).getY());
            writer.writeDoubleValue(stream, IntFormatter.format(30, context), controlPoints.get_Item(i).getZ());

            if (weights.getCount() > i)
                writer.writeDoubleValue(stream, IntFormatter.format(41, context), weights.get(i));
        }
        // Fit points follow as 11/21/31 triples; the iterator is raw, so each element is cast to
        // Point3d.
        Iterator enumerator3 =
            fitPoints.iterator();
        try
        {
            while (enumerator3.hasNext())
            {
                Point3d point = (Point3d) enumerator3.next();
                writer.writeDoubleValue(stream, IntFormatter.format(11, context), point.getX());
                writer.writeDoubleValue(stream, IntFormatter.format(21, context), point.getY());
                writer.writeDoubleValue(stream, IntFormatter.format(31, context), point.getZ());
            }
        }
        finally
        {
            // Same disposal rule as for the knot iterator.
            if (TypeHelper.isInstanceOf(enumerator3, Disposable.class))
                ((Disposable) enumerator3).dispose();
        }
    }

    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream stream)
    {
        // Order matters: common entity data first, then the spline section, then extension data at
        // the end.
        writeEntity(writer, stream);
        writeSplineFields(writer, stream);
        writer.writeExtensionData(stream, getExtensionData());
    }
}
