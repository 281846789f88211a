/*
 * Models a four-cornered 2D solid with an optional thickness and an extrusion direction. Each
 * corner is its own Cad3DPoint field, mapped to group codes 10 through 13 under the AcDbTrace
 * marker. The constructor gives every corner a fresh point, so none start null. Thickness uses NaN
 * to mean unset and reads as 0 until set. The extrusion direction accessors only forward to the
 * base class, so that they carry this class's marker.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Represents 2D solid
 */
public class CadSolid extends CadExtrudedEntityBase {
    /**
     * Name of the DXF entity subclass marker.
     */
    private static final String SUBCLASS_NAME = "AcDbTrace";
    /**
     * Corner fields are declared in the order first, fourth, second, third; the group codes 10,
     * 11, 12 and 13 on the accessors set the corner order, not the declaration order.
     */
    private Cad3DPoint firstCorner;

    /**
     * Gets the first corner.
     */
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_NAME)
    @MemberName("getFirstCorner")
    public final Cad3DPoint getFirstCorner() {
        return firstCorner;
    }

    /**
     * Sets the first corner.
     */
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_NAME)
    @MemberName("setFirstCorner")
    public final void setFirstCorner(Cad3DPoint value) {
        firstCorner = value;
    }

    /**
     * The only corner whose point spec uses flags 0x01, as the extrusion direction spec does; the
     * other three corners use 0.
     */
    private Cad3DPoint fourthCorner;

    /**
     * Gets the fourth corner.
     */
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0x01, name = SUBCLASS_NAME)
    @MemberName("getFourthCorner")
    public final Cad3DPoint getFourthCorner() {
        return fourthCorner;
    }

    /**
     * Sets the fourth corner.
     */
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0x01, name = SUBCLASS_NAME)
    @MemberName("setFourthCorner")
    public final void setFourthCorner(Cad3DPoint value) {
        fourthCorner = value;
    }

    private Cad3DPoint secondCorner;

    /**
     * Gets the second corner.
     */
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = SUBCLASS_NAME)
    @MemberName("getSecondCorner")
    public final Cad3DPoint getSecondCorner() {
        return secondCorner;
    }

    /**
     * Sets the second corner.
     */
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = SUBCLASS_NAME)
    @MemberName("setSecondCorner")
    public final void setSecondCorner(Cad3DPoint value) {
        secondCorner = value;
    }

    /**
     * Public and NaN by default: direct assignment and setThickness meet the same NaN check on
     * read, so thickness = Double.NaN reads as 0, and 0.25 reads as 0.25.
     */
    public double thickness = Double.NaN;

    /**
     * Gets or sets the thickness.<br/>
     * This parameter is optional.
     * <br/>Default value: <b>0</b>.
     */
    @CadCodeMapping(code = 39, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("getThickness")
    public final double getThickness() {
        return DoubleUtils.isNaN(this.thickness) ? 0 : this.thickness;
    }

    @CadCodeMapping(code = 39, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("setThickness")
    public final void setThickness(double value) {
        this.thickness = value;
    }

    private Cad3DPoint thirdCorner;

    /**
     * Gets the third corner.
     */
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = SUBCLASS_NAME)
    @MemberName("getThirdCorner")
    public final Cad3DPoint getThirdCorner() {
        return thirdCorner;
    }

    /**
     * Sets the third corner.
     */
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = SUBCLASS_NAME)
    @MemberName("setThirdCorner")
    public final void setThirdCorner(Cad3DPoint value) {
        thirdCorner = value;
    }

    /**
     * Initializes a new instance of the {@see CadSolid} class.
     */
    public CadSolid() {
        // Four separate instances, so changing one corner's point object does not change another;
        // the setters themselves accept null without a check.
        setFirstCorner(new Cad3DPoint());
        setSecondCorner(new Cad3DPoint());
        setThirdCorner(new Cad3DPoint());
        setFourthCorner(new Cad3DPoint());
    }

    /**
     * Gets the extrusion direction.
     */
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 0x01, name = SUBCLASS_NAME)
    @MemberName("getExtrusionDirection")
    @Override
    public Cad3DPoint getExtrusionDirection() {
        return super.getExtrusionDirection();
    }

    /**
     * Sets the extrusion direction.
     */
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 0x01, name = SUBCLASS_NAME)
    @MemberName("setExtrusionDirection")
    @Override
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    /**
     * Gets the type name.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.SOLID;
    }

    /**
     * Gets the object code.
     */
    @Override
    public int getObjectCode() {
        // Fixed code, like the SOLID type name above, and independent of any field.
        return 0x001F;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor the visitor.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Binds at compile time to the visitor's CadSolid overload, so the handler receives this
        // object already typed.
        visitor.visit(this);
    }
}
