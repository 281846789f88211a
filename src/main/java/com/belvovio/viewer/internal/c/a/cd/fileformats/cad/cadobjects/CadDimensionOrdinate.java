package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Represents an ordinate dimension entity
 */
public class CadDimensionOrdinate extends CadDimensionBase {
    /**
     * Subclass name used by the point specs below, so both definition points are mapped under the
     * AcDbOrdinateDimension section.
     */
    private static final String SUBCLASS_MARKER = "AcDbOrdinateDimension";
    private Cad3DPoint definition13;
    private Cad3DPoint definition14;
    private byte flag2;

    public CadDimensionOrdinate() {
        super();
        // Fixes the dimension type to 6 and gives both definition points a fresh point, so getters
        // on a new instance never return null.
        this.setTypeOfDimension(6);
        this.setDefinition13(new Cad3DPoint());
        this.setDefinition14(new Cad3DPoint());
    }

    /**
     * Gets type name of the entity
     */
    @Override
    public CadEntityTypeName getTypeName() {
        // Reports the generic DIMENSION name; this class is told apart by type code 20 and the
        // dimension type set in the constructor.
        return CadEntityTypeName.DIMENSION;
    }

    /**
     * get definition 13 for the dimension
     * code 13.
     */
    @MemberName(value = "getDefinition13")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = SUBCLASS_MARKER)
    public final Cad3DPoint getDefinition13() {
        // The spec's three numbers are the point's codes, 13, 23 and 33; getter and setter must
        // carry the same spec.
        return definition13;
    }

    /**
     * set definition 13 for the dimension
     * code 13.
     */
    @MemberName(value = "setDefinition13")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = SUBCLASS_MARKER)
    public final void setDefinition13(Cad3DPoint value) {
        this.definition13 = value;
    }

    /**
     * get definition 14 for the dimension
     * code 14.
     */
    @MemberName(value = "getDefinition14")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = SUBCLASS_MARKER)
    public final Cad3DPoint getDefinition14() {
        return definition14;
    }

    /**
     * set definition 14 for the dimension
     * code 14.
     */
    @MemberName(value = "setDefinition14")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = SUBCLASS_MARKER)
    public final void setDefinition14(Cad3DPoint value) {
        this.definition14 = value;
    }

    /**
     * Gets the second flag field
     */
    public final byte getFlag2() {
        return flag2;
    }

    /**
     * Sets the second flag field
     */
    public final void setFlag2(byte value) {
        this.flag2 = value;
    }

    /**
     * Gets type code for this entity
     */
    @Override
    public int getTypeCode() {
        return 20;
    }
}
