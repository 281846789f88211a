package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcFlagEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcHalfSpaceSolid extends IfcGeometricRepresentationItem implements IfcFlagEntity {
    private IfcSurface baseSurface;
    /**
     * Because this is a primitive, the flag reads false until it is set. The getter comment
     * defines false as the negative side of the base surface.
     */
    private boolean agreementFlag;

    /**
     * The surface on which the half space solid is based.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getBaseSurface")
    public final IfcSurface getBaseSurface() {
        return baseSurface;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setBaseSurface")
    public final void setBaseSurface(IfcSurface value) {
        // Stored as passed, so null leaves the solid without a base surface.
        baseSurface = value;
    }

    /**
     * The agreement flag indicates whether the half space solid is on the positive side (.T.) or on the negative side (.F.).
     * The positive side is the side to which the normal of the base surface points to.
     * If the flag is .T., the surface normal and the normal of the half space solid agree.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getAgreementFlag")
    public final boolean getAgreementFlag() {
        return agreementFlag;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setAgreementFlag")
    public final void setAgreementFlag(boolean value) {
        agreementFlag = value;
    }
}
