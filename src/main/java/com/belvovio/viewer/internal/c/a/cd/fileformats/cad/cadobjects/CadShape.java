/*
 * Describes a shape entity with an insertion point, a size, a name and four optional numbers:
 * oblique angle, rotation angle, x scale and thickness. The optional numbers start as NaN and read
 * back as fixed defaults until a real value is set. Every accessor carries a mapping annotation
 * that names group codes and the AcDbShape marker. The extrusion direction accessors are
 * overridden only to attach that marker to the inherited property.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadShape extends CadExtrudedEntityBase {
    /// <summary>
    /// Name of the DXF entity subclass marker.
    /// </summary>
    private static final String SUBCLASS_NAME = "AcDbShape";
    /**
     * The constructor sets this to a new Cad3DPoint, so it is non-null on a fresh object, but the
     * setter accepts null without a check.
     */
    private Cad3DPoint insertionPoint;

    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_NAME)
    @MemberName("getInsertionPoint")
    public final Cad3DPoint getInsertionPoint() {
        return insertionPoint;
    }

    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_NAME)
    @MemberName("setInsertionPoint")
    public final void setInsertionPoint(Cad3DPoint value) {
        insertionPoint = value;
    }

    private double size;

    @CadCodeMapping(code = 40, version = 0, dxfName = SUBCLASS_NAME)
    @MemberName("getSize")
    public final double getSize() {
        return size;
    }

    @CadCodeMapping(code = 40, version = 0, dxfName = SUBCLASS_NAME)
    @MemberName("setSize")
    public final void setSize(double value) {
        size = value;
    }

    private String name;

    @CadValueMapping(code = 2, version = 0, dxfName = SUBCLASS_NAME)
    @MemberName("getName")
    public final String getName() {
        return name;
    }

    @CadValueMapping(code = 2, version = 0, dxfName = SUBCLASS_NAME)
    @MemberName("setName")
    public final void setName(String value) {
        name = value;
    }

    /**
     * NaN means "not given"; the getter turns it into 0, so setObliqueAngle(Double.NaN) resets the
     * property to its default.
     */
    private double obliqueAngle = Double.NaN;

    @CadCodeMapping(code = 51, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("getObliqueAngle")
    public final double getObliqueAngle() {
        return DoubleUtils.isNaN(obliqueAngle) ? 0 : obliqueAngle;
    }

    @CadCodeMapping(code = 51, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("setObliqueAngle")
    public final void setObliqueAngle(double value) {
        obliqueAngle = value;
    }

    /**
     * Same NaN rule as the oblique angle, also with a default of 0.
     */
    private double rotationAngle = Double.NaN;

    @CadCodeMapping(code = 50, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("getRotationAngle")
    public final double getRotationAngle() {
        return DoubleUtils.isNaN(rotationAngle) ? 0 : rotationAngle;
    }

    @CadCodeMapping(code = 50, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("setRotationAngle")
    public final void setRotationAngle(double value) {
        rotationAngle = value;
    }

    /**
     * Public, so it can be written directly, but the getter still applies the NaN rule: xScale =
     * Double.NaN reads as 1, and xScale = 2.5 reads as 2.5.
     */
    public double xScale = Double.NaN;

    @CadCodeMapping(code = 41, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("getXScale")
    public final double getXScale() {
        // The default here is 1, unlike the other optional numbers, which default to 0.
        return DoubleUtils.isNaN(xScale) ? 1 : xScale;
    }

    @CadCodeMapping(code = 41, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("setXScale")
    public final void setXScale(double value) {
        xScale = value;
    }

    /**
     * NaN-defaulted like the angles; getThickness returns 0 while it stays NaN.
     */
    private double thickness = Double.NaN;

    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 0x01, name = SUBCLASS_NAME)
    @MemberName("getExtrusionDirection")
    public Cad3DPoint getExtrusionDirection() {
        // Only forwards to the base class; the override adds nothing but the point spec with this
        // class's marker and flags 0x01.
        return super.getExtrusionDirection();
    }

    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 0x01, name = SUBCLASS_NAME)
    @MemberName("setExtrusionDirection")
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    @CadCodeMapping(code = 39, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("getThickness")
    public final double getThickness() {
        return DoubleUtils.isNaN(thickness) ? 0 : thickness;
    }

    @CadCodeMapping(code = 39, version = 1, dxfName = SUBCLASS_NAME, optional = true)
    @MemberName("setThickness")
    public final void setThickness(double value) {
        thickness = value;
    }

    public CadShape() {
        // Only the insertion point is created up front; size stays 0.0 and name stays null until
        // set.
        setInsertionPoint(new Cad3DPoint());
    }

    /**
     * Gets the type name.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        // Fixed for every instance, whatever the field values.
        return CadEntityTypeName.SHAPE;
    }
}
