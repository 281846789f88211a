/*
 * Stores the two defining attributes of a half-space solid: the surface that bounds it and a flag
 * choosing on which side of that surface the material lies. The class implements IfcFlagEntity but
 * declares no override of it here. The accessors only store and return values, and the @Ordered
 * numbering starts at 1 in this class.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcFlagEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcHalfSpaceSolid extends IfcGeometricRepresentationItem implements IfcFlagEntity {
    /**
     * Null until set, and nothing here ties it to the agreement flag.
     */
    private IfcSurface baseSurface;
    /**
     * This is an IfcBoolean wrapper, not a primitive boolean, so it can be null when unset;
     * readers must check for null before they use its value.
     */
    private IfcBoolean agreementFlag;

    //region Attributes

    /**
     * The underlying surface.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "getBaseSurface")
    final public IfcSurface getBaseSurface() {
        return this.baseSurface;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "setBaseSurface")
    final public void setBaseSurface(IfcSurface value) {
        this.baseSurface = value;
    }

    /**
     * States whether the material lies in the positive or negative sense of the base surface normal.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "getAgreementFlag")
    final public IfcBoolean getAgreementFlag() {
        return this.agreementFlag;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "setAgreementFlag")
    final public void setAgreementFlag(IfcBoolean value) {
        this.agreementFlag = value;
    }

    //endregion

}
