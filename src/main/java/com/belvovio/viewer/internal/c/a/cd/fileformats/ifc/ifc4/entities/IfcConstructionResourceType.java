package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.libs.core.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * IfcConstructionResourceType is an abstract supertype of attributes and behavior that is used by all subtypes where commonly shared information is assigned. The shared information may consist of object type, properties, materials, profiles and unit costs.
 *
 */
public abstract class IfcConstructionResourceType extends IfcTypeResource

{
    private IfcCollection<IfcAppliedValue> baseCosts;
    private IfcPhysicalQuantity baseQuantity;

    /**
     * Contains the default base cost of occurrences of the construction resource type.  The values of applied value items are assumed to remain static so that no adjustment is necessary when used as default. The associated unit cost shall be a cost per unit of material.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @TypeMapped(type = IfcAppliedValue.class)
    @MemberName(value = "getBaseCosts")
    public final IfcCollection<IfcAppliedValue> getBaseCosts() {
        // Returns the stored collection itself, so changes made through it are visible on this
        // object. The result is null if never set.
        return this.baseCosts;
    }

    /**
     * Contains the default base cost of occurrences of the construction resource type.  The values of applied value items are assumed to remain static so that no adjustment is necessary when used as default. The associated unit cost shall be a cost per unit of material.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @TypeMapped(type = IfcAppliedValue.class)
    @MemberName(value = "setBaseCosts")
    public final void setBaseCosts(IfcCollection<IfcAppliedValue> baseCosts) {
        // @TypeMapped has to match the element type of the collection, which is erased at run
        // time. The argument is kept by reference, with no copy.
        this.baseCosts = baseCosts;
    }

    /**
     * Defines the standard or default base quantity for an occurrence of a resource type, representing the amount of resource utilized. This base quantity is considered as fixed so that no adjustment is necessary when used as default.
     *
     */
    @Ordered(order = 2)
    @Deprecatable()
    @MemberName(value = "getBaseQuantity")
    public final IfcPhysicalQuantity getBaseQuantity() {
        // Reads null unless a base quantity was stored.
        return this.baseQuantity;
    }

    /**
     * Defines the standard or default base quantity for an occurrence of a resource type, representing the amount of resource utilized. This base quantity is considered as fixed so that no adjustment is necessary when used as default.
     *
     */
    @Ordered(order = 3)
    @Deprecatable()
    @MemberName(value = "setBaseQuantity")
    public final void setBaseQuantity(IfcPhysicalQuantity baseQuantity) {
        // Plain assignment that accepts null.
        this.baseQuantity = baseQuantity;
    }



}
