/*
 * Holds one bounded curve for an open profile and offers it two ways: through its own getter and
 * setter, and as the generic shape that ShapedEntity asks for. Both paths read the same field, and
 * both return null until setCurve has stored a value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ShapedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcArbitraryOpenProfileDef extends IfcProfileDef implements ShapedEntity {
    private IfcBoundedCurve curve;

    // Exposes the curve through the ShapedEntity interface.
    @Override
    @Ordered(order = 0)
    @MemberName("getCurveFromInterface_internalized")
    public final IfcRootEntity getShape() {
        // Calling the getter rather than reading the field means this always follows the latest
        // setCurve.
        return getCurve();
    }

    @Ordered(order = 2)
    @MemberName("getCurve")
    @Deprecatable
    public final IfcBoundedCurve getCurve() {
        return curve;
    }

    @Ordered(order = 3)
    @MemberName("setCurve")
    @Deprecatable
    public final void setCurve(IfcBoundedCurve value) {
        curve = value;
    }
}
