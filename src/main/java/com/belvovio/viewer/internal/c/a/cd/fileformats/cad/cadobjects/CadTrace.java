package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// TRACE entity represents a trace in a DXF file.
/// </summary>
public class CadTrace extends CadExtrudedEntityBase {
    /** Type name. */
    private static final String typeName = "AcDbTrace";

    /**
     * All four points start as fresh objects, so coordinates can be read on a new trace without
     * null checks.
     */
    public CadTrace() {
        this.setFirstPoint(new Cad3DPoint());
        this.setSecondPoint(new Cad3DPoint());
        this.setThirdPoint(new Cad3DPoint());
        this.setFourthPoint(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.TRACE;
    }


    /**
     * Gets the extrusion direction.
     *
     * @return The extrusion direction.
     */
    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = "AcDbTrace")
    @MemberName("getExtrusionDirection")
    public Cad3DPoint getExtrusionDirection() {
        // Overridden only to attach the AcDbTrace mapping for codes 210, 220 and 230. The value
        // comes from the base class.
        return super.getExtrusionDirection();
    }

    /**
     * Sets the extrusion direction.
     *
     * @param value The extrusion direction.
     */
    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = "AcDbTrace")
    @MemberName("setExtrusionDirection")
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }


    private Cad3DPoint firstPoint;

    /**
     * The four points use X codes 10 to 13, Y codes 20 to 23 and Z codes 30 to 33. For example,
     * the fourth point is 13, 23 and 33.
     */
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbTrace")
    @MemberName("getFirstPoint")
    public final Cad3DPoint getFirstPoint() {
        return this.firstPoint;
    }

    /// <summary>
    /// Sets the first point.
    /// </summary>
    /// <value>
    /// The first point.
    /// </value>
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbTrace")
    @MemberName("setFirstPoint")
    public final void setFirstPoint(Cad3DPoint value) {
        // The point setters store the reference as given, including null. Nothing re-creates a
        // point afterwards.
        this.firstPoint = value;
    }


    private Cad3DPoint fourthPoint;

    /// <summary>
    /// Gets the fourth point.
    /// </summary>
    /// <value>
    /// The fourth point.
    /// </value>
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = "AcDbTrace")
    @MemberName("getFourthPoint")
    public final Cad3DPoint getFourthPoint() {
        return this.fourthPoint;
    }


    /// <summary>
    /// Sets the fourth point.
    /// </summary>
    /// <value>
    /// The fourth point.
    /// </value>
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = "AcDbTrace")
    @MemberName("setFourthPoint")
    public final void setFourthPoint(Cad3DPoint value) {
        this.fourthPoint = value;
    }


    private Cad3DPoint secondPoint;

    /// <summary>
    /// Gets second point.
    /// </summary>
    /// <value>
    /// The second point.
    /// </value>
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbTrace")
    @MemberName("getSecondPoint")
    public final Cad3DPoint getSecondPoint() {
        return this.secondPoint;
    }


    /// <summary>
    /// Sets the second point.
    /// </summary>
    /// <value>
    /// The second point.
    /// </value>
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbTrace")
    @MemberName("setSecondPoint")
    public final void setSecondPoint(Cad3DPoint value) {
        this.secondPoint = value;
    }


    /**
     * NaN marks an unset thickness, which the getter reads as 0.0. The field is public, so direct
     * reads see NaN.
     */
    public double thickness = Double.NaN;

    /// <summary>
    /// Gets the thickness.
    /// </summary>
    /// <value>
    /// The thickness.
    /// </value>
    public final double getThickness()
        {
        if (DoubleUtils.isNaN(this.thickness)) {
            return 0.0D;
        }

        return this.thickness;
    }


    /// <summary>
    /// Sets the thickness.
    /// </summary>
    /// <value>
    /// The double value.
    /// </value>
    public final void setThickness(double value)
        {
        // Storing NaN makes the thickness unset again, so it reads back as 0.0.
        this.thickness = value;
    }


    private Cad3DPoint thirdPoint;

    /// <summary>
    /// Gets the third point.
    /// </summary>
    /// <value>
    /// The third point.
    /// </value>
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = "AcDbTrace")
    @MemberName("getThirdPoint")
    public final Cad3DPoint getThirdPoint() {
        return this.thirdPoint;
    }


    /// <summary>
    /// Sets the third point.
    /// </summary>
    /// <value>
    /// The third point.
    /// </value>
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = "AcDbTrace")
    @MemberName("setThirdPoint")
    public final void setThirdPoint(Cad3DPoint value) {
        this.thirdPoint = value;
    }

}
