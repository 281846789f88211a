package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDuctSegmentTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * An duct segment, which conveys air, or other gases.
 */
public class IfcDuctSegmentType extends IfcFlowSegmentType {

    /// <summary>
    /// Predefined generic types for a duct segment. Specific types of duct segment are related by 
    /// assigning a type to IfcDuctSegmentType. 
    /// </summary>
    private IfcDuctSegmentTypeEnum predefinedType;

    
    /**
     * Holds its own predefined type, separate from the field on IfcDuctSegment. Nothing in either
     * class keeps the two values in agreement.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getPredefinedType")
    public final IfcDuctSegmentTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setPredefinedType")
    public final void setPredefinedType(IfcDuctSegmentTypeEnum value) {
        // Stores the value as given, including null, and replaces any earlier one.
        this.predefinedType = value;
    }

}
