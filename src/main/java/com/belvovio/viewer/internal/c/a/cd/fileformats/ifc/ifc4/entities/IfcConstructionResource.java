package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.libs.core.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * IfcConstructionResource is an abstract supertype of resources for construction, requiring an initial definition of the individual resources that can be used in scheduling, costing, or progress operations. The resource can be employed in cost profiles (IfcCostSchedule), or can be assigned to work tasks (by value using IfcResourceConstraintRelationship, by-quantity using IfcResourceQuantityRelationship), determining the materials, manpower, and equipment needed in dependent construction activities.
 *
 */
public abstract class IfcConstructionResource extends IfcResource

{
    private IfcResourceTime usage;
    /**
     * Null until set. No empty collection is created, so callers must handle null before
     * iterating.
     */
    private IfcCollection<IfcAppliedValue> baseCosts;
    private IfcPhysicalQuantity baseQuantity;

    /**
     * Defines the assumed time requirements for resource usage, the extent to which the resource is utilized, where the resource assumes differing costs and effort for tasks with differing durations.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getUsage")
    public final IfcResourceTime getUsage() {
        return this.usage;
    }

    /**
     * Defines the assumed time requirements for resource usage, the extent to which the resource is utilized, where the resource assumes differing costs and effort for tasks with differing durations.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setUsage")
    public final void setUsage(IfcResourceTime usage) {
        this.usage = usage;
    }

    /**
     * Defines the standard or default base costs for the resource. Costs attributed to a resource are assumed to remain static - so that no adjustment is necessary when used in different contexts.
     *
     */
    @Ordered(order = 2)
    @Deprecatable()
    @TypeMapped(type = IfcAppliedValue.class)
    @MemberName(value = "getBaseCosts")
    public final IfcCollection<IfcAppliedValue> getBaseCosts() {
        // Returns the live collection rather than a copy. Adding or removing items through the
        // result changes this resource's base costs.
        return this.baseCosts;
    }

    /**
     * Defines the standard or default base costs for the resource. Costs attributed to a resource are assumed to remain static - so that no adjustment is necessary when used in different contexts.
     *
     */
    @Ordered(order = 3)
    @Deprecatable()
    @TypeMapped(type = IfcAppliedValue.class)
    @MemberName(value = "setBaseCosts")
    public final void setBaseCosts(IfcCollection<IfcAppliedValue> baseCosts) {
        // @TypeMapped names the element class because generic types are erased at run time, so it
        // must stay in step with the collection's declared element type. The given collection is
        // kept by reference.
        this.baseCosts = baseCosts;
    }

    /**
     * Defines the standard or default base quantity for a resource representing the amount of resource that becomes utilized. This base quantity is considered as fixed - so that no adjustment is necessary when used in different contexts.
     *
     */
    @Ordered(order = 4)
    @Deprecatable()
    @MemberName(value = "getBaseQuantity")
    public final IfcPhysicalQuantity getBaseQuantity() {
        // Null when no base quantity was assigned.
        return this.baseQuantity;
    }

    /**
     * Defines the standard or default base quantity for a resource representing the amount of resource that becomes utilized. This base quantity is considered as fixed - so that no adjustment is necessary when used in different contexts.
     *
     */
    @Ordered(order = 5)
    @Deprecatable()
    @MemberName(value = "setBaseQuantity")
    public final void setBaseQuantity(IfcPhysicalQuantity baseQuantity) {
        // Stores the reference as passed, so null clears the quantity.
        this.baseQuantity = baseQuantity;
    }



}
