package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcProjectionElementTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * An IfcProjectionElement is a feature element addition that represents a projection added to an existing element.
 *
 */
public class IfcProjectionElement extends IfcFeatureElementAddition {
    /**
     * This is the only attribute of its own. It starts as null, and the setter accepts any enum
     * value or null, so readers must allow for an unset type.
     */
    private IfcProjectionElementTypeEnum predefinedType;

    /**
     * Identification of the predefined type of the projection element.
     *
     * @return The PredefinedType.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getPredefinedType")
    public final IfcProjectionElementTypeEnum getPredefinedType() {
        return predefinedType;
    }

    /**
     * Identification of the predefined type of the projection element.
     *
     * @param value The PredefinedType.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcProjectionElementTypeEnum value) {
        // Stored as given, with no check against the element it is added to.
        predefinedType = value;
    }
}
