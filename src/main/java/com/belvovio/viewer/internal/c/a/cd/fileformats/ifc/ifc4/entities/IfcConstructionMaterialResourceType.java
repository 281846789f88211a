package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcConstructionMaterialResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Defines commonly shared information for occurrences of a construction material resource type. The shared information may consist of object type, properties, material properties and profiles.
 *
 */
public class IfcConstructionMaterialResourceType extends IfcConstructionResourceType

{
    /**
     * Null by default. The USERDEFINED plus ObjectType convention in the javadoc is not checked
     * here.
     */
    private IfcConstructionMaterialResourceTypeEnum predefinedType;

    /**
     * When a predefined (enumeration) type of construction material resource type is required, other than that provided by the base type and its enumerations, then PredefinedType shall be set to USERDEFINED and the enumeration type name shall be provided in the ObjectType.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPredefinedType")
    public final IfcConstructionMaterialResourceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * When a predefined (enumeration) type of construction material resource type is required, other than that provided by the base type and its enumerations, then PredefinedType shall be set to USERDEFINED and the enumeration type name shall be provided in the ObjectType.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcConstructionMaterialResourceTypeEnum predefinedType) {
        // Stores the value exactly as passed, without consulting ObjectType.
        this.predefinedType = predefinedType;
    }



}
