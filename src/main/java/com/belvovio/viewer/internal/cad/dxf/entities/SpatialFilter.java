/*
 * Holds a spatial filter object (type code 72) as a set of DXF parameters under the
 * "AcDbSpatialFilter" subclass. It has short flags for codes 70, 71, 72 and 73, distances for
 * codes 40 and 41, a normal on 210/220/230 and an origin on 11/21/31. It also keeps two lists:
 * clipBoundary of 2D points and transform of doubles. The constructor creates every parameter with
 * this object as owner, and the setters afterwards only swap field references. acceptPrimary
 * routes the object to ContentVisitor.visitSpatialFilter.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class SpatialFilter extends DwgCompositeObject
{
    private ShortParameter clipMode;
    private ObjectList<Point2D2> clipBoundary;
    private Point3d normal;
    private Point3d origin6;
    private ShortParameter frontClipEnabled;
    private ShortParameter invertFlag;
    private DoubleParameter frontDistance;
    /**
     * A separate parameter from clipBoundary; setClipBoundary does not change it, so the stored
     * count and the list size can differ until both are set.
     */
    private ShortParameter pointCount;
    private DoubleParameter backDistance;
    private ObjectList<DoubleParameter> transform;

    public final Point3d getNormal()
    {
        return normal;
    }

    public final void setNormal(Point3d value)
    {
        normal = value;
    }

    public final ShortParameter getClipMode()
    {
        return clipMode;
    }

    public final void setClipMode(ShortParameter value)
    {
        clipMode = value;
    }

    public final ObjectList<Point2D2> getClipBoundary()
    {
        return clipBoundary;
    }

    public final void setClipBoundary(ObjectList<Point2D2> value)
    {
        clipBoundary = value;
    }

    public final Point3d getOrigin()
    {
        return origin6;
    }

    public final void setOrigin(Point3d value)
    {
        origin6 = value;
    }

    public final ShortParameter getFrontClipEnabled()
    {
        return frontClipEnabled;
    }

    public final void setFrontClipEnabled(ShortParameter value)
    {
        frontClipEnabled = value;
    }

    public final ShortParameter getInvertFlag()
    {
        return invertFlag;
    }

    public final void setInvertFlag(ShortParameter value)
    {
        invertFlag = value;
    }

    public final DoubleParameter getFrontDistance()
    {
        return frontDistance;
    }

    public final void setFrontDistance(DoubleParameter value)
    {
        frontDistance = value;
    }

    public final ShortParameter getPointCount()
    {
        return pointCount;
    }

    public final void setPointCount(ShortParameter value)
    {
        pointCount = value;
    }

    public final DoubleParameter getBackDistance()
    {
        return backDistance;
    }

    public final void setBackDistance(DoubleParameter value)
    {
        backDistance = value;
    }

    public final ObjectList<DoubleParameter> getTransform()
    {
        return transform;
    }

    public final void setTransform(ObjectList<DoubleParameter> value)
    {
        transform = value;
    }

    public SpatialFilter()
    {
        super();
        setTypeCode(72);
        // Each factory result is cast to the type expected for its code (70 to ShortParameter, 40
        // to DoubleParameter), so a mismatch throws ClassCastException during construction.
        clipMode = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbSpatialFilter");
        clipBoundary = new ObjectList<Point2D2>();
        // Both points are created from their three group codes and then attached to this object
        // under the same subclass name as the scalar parameters.
        normal = Point3d.create(210, 220, 230);
        normal.attach("AcDbSpatialFilter", this);
        origin6 = Point3d.create(11, 21, 31);
        origin6.attach("AcDbSpatialFilter", this);
        frontClipEnabled = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbSpatialFilter");
        invertFlag = (ShortParameter) DxfParameterFactory.createFromObject(72, this, "AcDbSpatialFilter");
        frontDistance = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbSpatialFilter");
        pointCount = (ShortParameter) DxfParameterFactory.createFromObject(73, this, "AcDbSpatialFilter");
        backDistance = (DoubleParameter) DxfParameterFactory.createFromObject(41, this, "AcDbSpatialFilter");
        // clipBoundary and transform start as empty lists, so their getters return non-null until
        // a setter is given null.
        transform = new ObjectList<DoubleParameter>();
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor)
    {
        visitor.visitSpatialFilter(this);
    }
}
