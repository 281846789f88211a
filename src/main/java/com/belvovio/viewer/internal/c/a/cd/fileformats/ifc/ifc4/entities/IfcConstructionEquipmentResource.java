package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcConstructionEquipmentResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A construction equipment resource is a type of construction resource that represents equipment required for the execution of a construction task.
 *
 */
public class IfcConstructionEquipmentResource extends IfcConstructionResource

{
    private IfcConstructionEquipmentResourceTypeEnum predefinedType;

    /**
     * Identifies the predefined types of construction equipment resource from which the type required may be set. The predefined type item may also be used to identify resource types not identified in the enumeration list.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPredefinedType")
    public final IfcConstructionEquipmentResourceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * Identifies the predefined types of construction equipment resource from which the type required may be set. The predefined type item may also be used to identify resource types not identified in the enumeration list.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcConstructionEquipmentResourceTypeEnum predefinedType) {
        // Any constant, or null, is stored unchecked.
        this.predefinedType = predefinedType;
    }



}
