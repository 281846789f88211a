/*
 * Holds the process side of an assignment relationship, adding to the related objects and their
 * type kept in IfcRelAssigns the process they are assigned to and an optional measured quantity.
 * Each field has one plain getter and setter pair, numbered by @Ordered from 0 to 3, the same
 * numbering the base class uses for its own accessors.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcProcessSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToProcess  ENTITY
 */
public class IfcRelAssignsToProcess extends IfcRelAssigns {
    /**
     * Stays null until setRelatingProcess is called.
     */
    private IfcProcessSelect relatingProcess;
    /**
     * Stays null until setQuantityInProcess is called.
     */
    private IfcMeasureWithUnit quantityInProcess;


    /**
     * RelatingProcess
     * IfcProcessSelect
     *
     * @return the relatingProcess
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingProcess")
    public final IfcProcessSelect getRelatingProcess() {
        // Returns the stored reference itself, or null if never set.
        return relatingProcess;
    }

    /**
     * @param value the relatingProcess to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingProcess")
    public final void setRelatingProcess(IfcProcessSelect value) {
        // Stores the value without checks, so passing null clears it.
        relatingProcess = value;
    }

    /**
     * QuantityInProcess
     * IfcMeasureWithUnit
     *
     * @return the quantityInProcess
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getQuantityInProcess")
    public final IfcMeasureWithUnit getQuantityInProcess() {
        // Returns the stored reference itself, or null if never set.
        return quantityInProcess;
    }

    /**
     * @param value the quantityInProcess to set
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setQuantityInProcess")
    public final void setQuantityInProcess(IfcMeasureWithUnit value) {
        // Stores the value without checks, so passing null clears it.
        quantityInProcess = value;
    }
}
