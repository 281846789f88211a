package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcConstructionProductResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A construction product resource is a type of construction resource that represents products required for the execution of a construction task.
 *
 */
public class IfcConstructionProductResource extends IfcConstructionResource

{
    private IfcConstructionProductResourceTypeEnum predefinedType;

    /**
     * Identifies the predefined types of construction product resource from which the type required may be set. The predefined type item may also be used to identify resource types not identified in the enumeration list.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPredefinedType")
    public final IfcConstructionProductResourceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * Identifies the predefined types of construction product resource from which the type required may be set. The predefined type item may also be used to identify resource types not identified in the enumeration list.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcConstructionProductResourceTypeEnum predefinedType) {
        // Accepts any enum constant, including null, with no checks.
        this.predefinedType = predefinedType;
    }



}
