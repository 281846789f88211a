package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcConstructionEquipmentResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Defines commonly shared information for occurrences of a construction equipment resource type. The shared information may consist of object type, properties, material properties and profiles.
 *
 */
public class IfcConstructionEquipmentResourceType extends IfcConstructionResourceType

{
    /**
     * Starts null. The javadoc's USERDEFINED rule is not enforced by this class, so pairing
     * USERDEFINED with an ObjectType is left to the caller.
     */
    private IfcConstructionEquipmentResourceTypeEnum predefinedType;

    /**
     * When a predefined (enumeration) type of construction equipment resource type is required, other than that provided by the base type and its enumerations, then PredefinedType shall be set to USERDEFINED and the enumeration type name shall be provided in the ObjectType.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPredefinedType")
    public final IfcConstructionEquipmentResourceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * When a predefined (enumeration) type of construction equipment resource type is required, other than that provided by the base type and its enumerations, then PredefinedType shall be set to USERDEFINED and the enumeration type name shall be provided in the ObjectType.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcConstructionEquipmentResourceTypeEnum predefinedType) {
        // Stores the value as given. Choosing USERDEFINED here does not set or require an
        // ObjectType.
        this.predefinedType = predefinedType;
    }



}
