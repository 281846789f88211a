package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.core.engine.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.helpers.Cad3DPointHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Represents ELLIPSE entity
 */
public class CadEllipse extends CadArc {
    private static final String SUBCLASS_MARKER = "AcDbEllipse";
    private double axisRatio;
    private short counterclockwiseFlag;
    private Cad3DPoint majorEndPoint;

    /**
     * Initializes a new instance of the CadEllipse class.
     */
    CadEllipse() {
        // Package-private; outside callers get this default instance through createDefault.
        super();
        this.setCenterPoint(new Cad3DPoint());
        this.setMajorEndPoint(new Cad3DPoint());
        this.setStartAngle(0);
        // Start 0 and end 2π radians, so a default ellipse is a full closed curve rather than a
        // partial arc.
        this.setEndAngle(6.283185307179586);
    }

    /**
     * Creates default instance of CadEllipse
     *
     * @return created instance
     */
    public static CadEllipse createDefault() {
        return new CadEllipse();
    }

    /**
     * Initializes a new instance of the CadEllipse class.
     *
     * @param centerPoint  The center point
     * @param majorEndPoint The major axis endpoint
     * @param axisRatio The axis ratio
     */
    public CadEllipse(Cad3DPoint centerPoint, Cad3DPoint majorEndPoint, double axisRatio) {
        // Runs the defaults first, so the null checks below throw before either point is stored.
        this();
        if (centerPoint == null) {
            throw new ArgumentNullException2("centerPoint");
        }

        if (majorEndPoint == null) {
            throw new ArgumentNullException2("majorEndPoint");
        }

        this.setCenterPoint(centerPoint);
        this.setMajorEndPoint(majorEndPoint);
        this.setAxisRatio(axisRatio);
    }

    /**
     * Gets type name of the entity
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.ELLIPSE;
    }

    /**
     * Gets extrusion direction of the entity (codes 210, 220, 230)
     */
    @Override
    @MemberName(value = "getExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = SUBCLASS_MARKER)
    public Cad3DPoint getExtrusionDirection() {
        // This override only forwards to the inherited property; it exists so the spec binds
        // extrusion to AcDbEllipse with codes 210, 220 and 230.
        return super.getExtrusionDirection();
    }

    /**
     * Sets extrusion direction of the entity (codes 210, 220, 230)
     */
    @Override
    @MemberName(value = "setExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = SUBCLASS_MARKER)
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    /**
     * Gets attribute with code 62
     */
    @Override
    @MemberName(value = "getAttribute62")
    @CadAttributeMapping(code = 62, version = 1, dxfName = SUBCLASS_MARKER)
    public Short getAttribute62() {
        // Like the other pass-through overrides here, it only re-maps the inherited value under
        // the AcDbEllipse subclass name.
        return super.getAttribute62();
    }

    /**
     * Sets attribute with code 62
     */
    @Override
    @MemberName(value = "setAttribute62")
    @CadAttributeMapping(code = 62, version = 1, dxfName = SUBCLASS_MARKER)
    public void setAttribute62(Short value) {
        super.setAttribute62(value);
    }

    /**
     * Gets attribute with code 6
     */
    @Override
    @MemberName(value = "getAttribute6")
    @CadValueMapping(code = 6, version = 1, dxfName = SUBCLASS_MARKER)
    public String getAttribute6() {
        return super.getAttribute6();
    }

    /**
     * Sets attribute with code 6
     */
    @Override
    @MemberName(value = "setAttribute6")
    @CadValueMapping(code = 6, version = 1, dxfName = SUBCLASS_MARKER)
    public void setAttribute6(String value) {
        super.setAttribute6(value);
    }

    /**
     * Gets Center Point
     */
    @Override
    @MemberName(value = "getCenterPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_MARKER)
    public Cad3DPoint getCenterPoint() {
        return super.getCenterPoint();
    }

    /**
     * Sets Center Point
     */
    @Override
    @MemberName(value = "setCenterPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_MARKER)
    public void setCenterPoint(Cad3DPoint value) {
        super.setCenterPoint(value);
    }

    /**
     * Gets The axis ratio (code 40)
     */
    @MemberName(value = "getAxisRatio")
    @CadCodeMapping(code = 40, version = 0, dxfName = SUBCLASS_MARKER)
    public final double getAxisRatio() {
        return axisRatio;
    }

    /**
     * Sets The axis ratio (code 40)
     */
    @MemberName(value = "setAxisRatio")
    @CadCodeMapping(code = 40, version = 0, dxfName = SUBCLASS_MARKER)
    public final void setAxisRatio(double value) {
        // No range check is made: a zero, negative or NaN ratio is stored as given.
        axisRatio = value;
    }

    /**
     * Gets Start parameter (code 41)
     */
    @Override
    @MemberName(value = "getStartAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = SUBCLASS_MARKER)
    public double getStartAngle() {
        // Inherited start and end values are re-mapped to codes 41 and 42, where the ellipse keeps
        // its start and end parameters in radians.
        return super.getStartAngle();
    }

    /**
     * Sets Start parameter (code 41)
     */
    @Override
    @MemberName(value = "setStartAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = SUBCLASS_MARKER)
    public void setStartAngle(double value) {
        super.setStartAngle(value);
    }

    /**
     * Gets End parameter (code 42)
     */
    @Override
    @MemberName(value = "getEndAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = SUBCLASS_MARKER)
    public double getEndAngle() {
        return super.getEndAngle();
    }

    /**
     * Sets End parameter (code 42)
     */
    @Override
    @MemberName(value = "setEndAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = SUBCLASS_MARKER)
    public void setEndAngle(double value) {
        super.setEndAngle(value);
    }

    /**
     * Gets Is counterclockwise flag (code 73)
     */
    @MemberName(value = "getCounterclockwiseFlag")
    @CadAttributeMapping(code = 73, version = 0, dxfName = SUBCLASS_MARKER)
    public final short getCounterclockwiseFlag() {
        return counterclockwiseFlag;
    }

    /**
     * Sets Is counterclockwise flag (code 73)
     */
    @MemberName(value = "setCounterclockwiseFlag")
    @CadAttributeMapping(code = 73, version = 0, dxfName = SUBCLASS_MARKER)
    public final void setCounterclockwiseFlag(short value) {
        counterclockwiseFlag = value;
    }

    /**
     * Gets End point of major axis
     */
    @MemberName(value = "getMajorEndPoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = SUBCLASS_MARKER)
    public final Cad3DPoint getMajorEndPoint() {
        return majorEndPoint;
    }

    /**
     * Sets End point of major axis
     */
    @MemberName(value = "setMajorEndPoint")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = SUBCLASS_MARKER)
    public final void setMajorEndPoint(Cad3DPoint value) {
        // Stored by reference, and getMinorEndPoint reads it again on each call.
        majorEndPoint = value;
    }

    /**
     * Gets End point of minor axis, computed from the major axis end point and the axis ratio
     */
    public final Cad3DPoint getMinorEndPoint() {
        // Computed on every call and never stored, so it follows later changes to the major point
        // or ratio. As a cross product with (0, 0, ratio), it is perpendicular to the major axis
        // and its z is always 0. For example, major (10, 0, 0) with ratio 0.5 gives (0, -5, 0),
        // which is half the major length.
        return (Cad3DPointHelper.cross(getMajorEndPoint(), new Cad3DPoint(0, 0, getAxisRatio())));
    }

    /**
     * Gets type code for this entity
     */
    @Override
    public int getTypeCode() {
        return 35;
    }
}
