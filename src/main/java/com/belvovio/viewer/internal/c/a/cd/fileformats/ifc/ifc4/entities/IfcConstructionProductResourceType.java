package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcConstructionProductResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Defines commonly shared information for occurrences of a construction product resource type. The shared information may consist of object type, properties, material properties and profiles.
 *
 */
public class IfcConstructionProductResourceType extends IfcConstructionResourceType

{
    /**
     * No default type is assigned. Setting USERDEFINED does not by itself supply the ObjectType
     * name the javadoc requires.
     */
    private IfcConstructionProductResourceTypeEnum predefinedType;

    /**
     * When a predefined (enumeration) type of construction product resource type is required, other than that provided by the base type and its enumerations, then PredefinedType shall be set to USERDEFINED and the enumeration type name shall be provided in the ObjectType.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPredefinedType")
    public final IfcConstructionProductResourceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * When a predefined (enumeration) type of construction product resource type is required, other than that provided by the base type and its enumerations, then PredefinedType shall be set to USERDEFINED and the enumeration type name shall be provided in the ObjectType.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcConstructionProductResourceTypeEnum predefinedType) {
        // Plain assignment. Consistency with ObjectType is the caller's concern.
        this.predefinedType = predefinedType;
    }



}
