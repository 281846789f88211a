/*
 * Describes a rotated linear dimension on top of CadAlignedDimension, adding a rotation angle and
 * an optional extension line angle. It also re-declares the three point accessors with this
 * class's own point codes under the AcDbRotatedDimension name. The point overrides only delegate
 * to the superclass, so the values live there and only the mapping annotations differ. copyFrom
 * extends the superclass copy with the two angles when the source is of this type.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Entity CAD features ROTATEDDIMENSION.
 */
public class CadRotatedDimension extends CadAlignedDimension {
    private static final String ROTATED_DIMENSION_CLASS_NAME = "AcDbRotatedDimension";
    /**
     * Starting at NaN means getExtensionLineAngle returns null until a value is set.
     */
    private double extensionLineAngle = Double.NaN;
    private double rotationAngle;

    public CadRotatedDimension() {
        // Every new instance starts with dimension type 0, set through the superclass setter.
        setTypeOfDimension(0);
    }

    @Override
    public CadEntityTypeName getTypeName() {
        // Reports the general DIMENSION name rather than a separate one for rotated dimensions.
        return CadEntityTypeName.DIMENSION;
    }

    @MemberName(value = "getRotationAngle")
    @CadCodeMapping(code = 50, version = 0, dxfName = ROTATED_DIMENSION_CLASS_NAME)
    public final double getRotationAngle() {
        return this.rotationAngle;
    }

    @MemberName(value = "setRotationAngle")
    @CadCodeMapping(code = 50, version = 0, dxfName = ROTATED_DIMENSION_CLASS_NAME)
    public final void setRotationAngle(double value) {
        this.rotationAngle = value;
    }

    // NaN in the field stands for "no value"
    @MemberName(value = "getExtensionLineAngle")
    @CadCodeMapping(code = 52, version = 1, dxfName = ROTATED_DIMENSION_CLASS_NAME)
    public final Double getExtensionLineAngle() {
        if (DoubleUtils.isNaN(this.extensionLineAngle)) {
            return null;
        }

        return this.extensionLineAngle;
    }

    @MemberName(value = "setExtensionLineAngle")
    @CadCodeMapping(code = 52, version = 1, dxfName = ROTATED_DIMENSION_CLASS_NAME)
    public final void setExtensionLineAngle(Double value) {
        // Null is stored as NaN, so set(null) then get() gives null, and set(1.5) gives 1.5; an
        // explicit Double.NaN argument also reads back as null, because the getter cannot tell it
        // from no value.
        this.extensionLineAngle = value == null ? Double.NaN : value;
    }

    @Override
    @MemberName(value = "getDefinitionPoint1")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = ROTATED_DIMENSION_CLASS_NAME)
    public Cad3DPoint getDefinitionPoint1() {
        return super.getDefinitionPoint1();
    }

    @Override
    @MemberName(value = "setDefinitionPoint1")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = ROTATED_DIMENSION_CLASS_NAME)
    public void setDefinitionPoint1(Cad3DPoint value) {
        super.setDefinitionPoint1(value);
    }

    @Override
    @MemberName(value = "getDefinitionPoint2")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = ROTATED_DIMENSION_CLASS_NAME)
    public Cad3DPoint getDefinitionPoint2() {
        return super.getDefinitionPoint2();
    }

    @Override
    @MemberName(value = "setDefinitionPoint2")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = ROTATED_DIMENSION_CLASS_NAME)
    public void setDefinitionPoint2(Cad3DPoint value) {
        super.setDefinitionPoint2(value);
    }

    @Override
    @MemberName(value = "getInsertionPoint")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = ROTATED_DIMENSION_CLASS_NAME)
    public Cad3DPoint getInsertionPoint() {
        return super.getInsertionPoint();
    }

    @Override
    @MemberName(value = "setInsertionPoint")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = ROTATED_DIMENSION_CLASS_NAME)
    public void setInsertionPoint(Cad3DPoint value) {
        super.setInsertionPoint(value);
    }

    @Override
    public int getTypeCode() {
        return 21;
    }

    @Override
    public void copyFrom(CadObjectBase sourceObj) {
        // Superclass fields are copied first; the angles follow only when the cast yields a
        // non-null source, so copying from another dimension type leaves this object's angles as
        // they were.
        super.copyFrom(sourceObj);

        CadRotatedDimension rotSource = TypeHelper.tryCast(sourceObj, CadRotatedDimension.class);

        if (rotSource != null) {
            // Going through the getter and setter keeps an unset angle unset: NaN becomes null and
            // then NaN again.
            setExtensionLineAngle(rotSource.getExtensionLineAngle());
            setRotationAngle(rotSource.getRotationAngle());
        }
    }
}
