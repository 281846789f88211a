/*
 * Aligned dimension entity that adds two definition points and an insertion point to
 * CadDimensionBase. Each point is bound by CadPointSpec to a group-code triple under the
 * AcDbAlignedDimension subclass. The constructor creates all three points and sets the dimension
 * type to 1, while the type name stays DIMENSION and the type code is 22. copyFrom copies the base
 * state first, then the three points when the source is also an aligned dimension.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.shaded.library.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadAlignedDimension extends CadDimensionBase {
    /**
     * Used as the subclass name on every CadPointSpec annotation below.
     */
    private static final String SUBCLASS_NAME = "AcDbAlignedDimension";

    private Cad3DPoint definitionPoint1;
    private Cad3DPoint definitionPoint2;
    private Cad3DPoint insertionPoint;


    public CadAlignedDimension() {
        // All three points start as new Cad3DPoint objects, so the getters return non-null points
        // on a new entity.
        setInsertionPoint(new Cad3DPoint());
        setDefinitionPoint1(new Cad3DPoint());
        setDefinitionPoint2(new Cad3DPoint());

        // The dimension type is set through the inherited setter.
        setTypeOfDimension(1);
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.DIMENSION;
    }

    /**
     * Definition point, group codes 13, 23, 33.
     */
    @MemberName(value = "getDefinitionPoint1")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = SUBCLASS_NAME)
    public Cad3DPoint getDefinitionPoint1() {
        // The annotation's minCount and maxCount slots hold the Y and Z group codes 23 and 33,
        // alongside X code 13, as the doc comment lists them.
        return definitionPoint1;
    }

    @MemberName(value = "setDefinitionPoint1")
    @CadPointSpec(groupCode = 13, minCount = 23, maxCount = 33, flags = 0, name = SUBCLASS_NAME)
    public void setDefinitionPoint1(Cad3DPoint value) {
        definitionPoint1 = value;
    }

    /**
     * Definition point, group codes 14, 24, 34.
     */
    @MemberName(value = "getDefinitionPoint2")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = SUBCLASS_NAME)
    public Cad3DPoint getDefinitionPoint2() {
        // Group codes 14, 24 and 34 are carried in the same groupCode/minCount/maxCount layout.
        return definitionPoint2;
    }

    @MemberName(value = "setDefinitionPoint2")
    @CadPointSpec(groupCode = 14, minCount = 24, maxCount = 34, flags = 0, name = SUBCLASS_NAME)
    public void setDefinitionPoint2(Cad3DPoint value) {
        definitionPoint2 = value;
    }

    /**
     * Insertion point, group codes 12, 22, 32.
     */
    @MemberName(value = "getInsertionPoint")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = SUBCLASS_NAME)
    public Cad3DPoint getInsertionPoint() {
        // Group codes 12, 22 and 32 are carried in the same groupCode/minCount/maxCount layout.
        return insertionPoint;
    }

    @MemberName(value = "setInsertionPoint")
    @CadPointSpec(groupCode = 12, minCount = 22, maxCount = 32, flags = 0, name = SUBCLASS_NAME)
    public void setInsertionPoint(Cad3DPoint value) {
        insertionPoint = value;
    }

    @Override
    public int getTypeCode() {
        // Fixed numeric type code reported for this dimension class.
        return 22;
    }

    @Override
    public void copyFrom(CadObjectBase obj) {
        // The base state is copied first, so the point assignments below are applied last.
        super.copyFrom(obj);
        // tryCast returns null when obj is not a CadAlignedDimension; in that case only the
        // base-class state is copied.
        CadAlignedDimension dim = TypeHelper.tryCast(obj, CadAlignedDimension.class);
        if (dim != null) {
            // The setters store the references they receive, so after the copy both dimensions
            // share the same three Cad3DPoint objects.
            this.setInsertionPoint(dim.getInsertionPoint());
            this.setDefinitionPoint1(dim.getDefinitionPoint1());
            this.setDefinitionPoint2(dim.getDefinitionPoint2());
        }
    }
}
