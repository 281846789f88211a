package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToGroupByFactor  ENTITY
 */
public class IfcRelAssignsToGroupByFactor extends IfcRelAssignsToGroup {

    /**
     * The factor expresses the weight for the assignment of quantities or values being assigned to the single objects within the related objects list. The factor is always provided in relation to that value or quantity that is referenced at relating objects concept of IfcRelAssignsToGroup. The factor can apply for quantities only, not for measuring usage of objects.
     *
     * EXAMPLE 1: If the assigned value of an object is $ 100,00 and the factor is set to 0.2 the value assigned to the object would be $ 20,00.
     *
     * EXAMPLE 2: If the quantity of gross area (IfcQuantityArea) is 500 square meter of a space and the factor is set to 0.2 the area quantities assigned to the space would be 100 square meter only.
     */
    private IfcRatioMeasure factor;

    /**
     * @return the factor
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getFactor")
    public final IfcRatioMeasure getFactor() {
        // Returns the ratio exactly as stored. No multiplication by the factor happens in this
        // class.
        return factor;
    }

    /**
     * @param value the factor to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setFactor")
    public final void setFactor(IfcRatioMeasure value) {
        // There is no range check, so a factor outside 0 to 1, or null, is kept as given. Orders
        // restart at 0 here even though the inherited getRelatingGroup also uses 0.
        factor = value;
    }
}
