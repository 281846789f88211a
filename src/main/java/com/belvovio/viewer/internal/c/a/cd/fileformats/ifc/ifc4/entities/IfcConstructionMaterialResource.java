package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcConstructionMaterialResourceTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A construction material resource is a type of construction resource that represents an amount of material required for execution of a construction task.
 *
 */
public class IfcConstructionMaterialResource extends IfcConstructionResource

{
    /**
     * Ordering is again counted from 0 within this class. The type is null until the setter is
     * called.
     */
    private IfcConstructionMaterialResourceTypeEnum predefinedType;

    /**
     * Identifies the predefined types of construction material resource from which the type required may be set. The predefined type item may also be used to identify resource types not identified in the enumeration list.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getPredefinedType")
    public final IfcConstructionMaterialResourceTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    /**
     * Identifies the predefined types of construction material resource from which the type required may be set. The predefined type item may also be used to identify resource types not identified in the enumeration list.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setPredefinedType")
    public final void setPredefinedType(IfcConstructionMaterialResourceTypeEnum predefinedType) {
        // The setter neither validates its argument nor rejects null.
        this.predefinedType = predefinedType;
    }



}
