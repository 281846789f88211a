/*
 * Stores the properties of an asset group as nine plain fields, each behind a final getter and
 * setter that hold no logic of their own. The @Ordered numbers run from 0 to 17, getter before
 * setter, following the field order from identification to depreciated value. Every field starts
 * as null and keeps whatever the last setter call gave it, null included.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcActorSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcAsset extends IfcGroup {
    private IfcIdentifier identification;
    /**
     * Four fields share the IfcCostValue type: original, current, total replacement and
     * depreciated value. The setters never compare these values or derive one from another, so
     * each must be set on its own.
     */
    private IfcCostValue originalValue;
    private IfcCostValue currentValue;
    private IfcCostValue totalReplacementCost;
    /**
     * Owner and user both take IfcActorSelect, whereas the responsible person field below is typed
     * IfcPerson.
     */
    private IfcActorSelect owner;
    private IfcActorSelect user;
    private IfcPerson responsiblePerson;
    /**
     * Held as an IfcDate value; no parsing or checking is done here.
     */
    private IfcDate incorporationDate;
    private IfcCostValue depreciatedValue;

    @Ordered(order = 0)
    @MemberName("getIdentification")
    @Deprecatable
    public final IfcIdentifier getIdentification() {
        // Returns the stored reference as is, or null if setIdentification was never called.
        return identification;
    }

    @Ordered(order = 1)
    @MemberName("setIdentification")
    @Deprecatable
    public final void setIdentification(IfcIdentifier value) {
        // Overwrites any earlier value; passing null clears it.
        identification = value;
    }

    @Ordered(order = 2)
    @MemberName("getOriginalValue")
    @Deprecatable
    public final IfcCostValue getOriginalValue() {
        return originalValue;
    }

    @Ordered(order = 3)
    @MemberName("setOriginalValue")
    @Deprecatable
    public final void setOriginalValue(IfcCostValue value) {
        originalValue = value;
    }

    @Ordered(order = 4)
    @MemberName("getCurrentValue")
    @Deprecatable
    public final IfcCostValue getCurrentValue() {
        return currentValue;
    }

    @Ordered(order = 5)
    @MemberName("setCurrentValue")
    @Deprecatable
    public final void setCurrentValue(IfcCostValue value) {
        // Setting the current value leaves the original value untouched, and no earlier values are
        // kept.
        currentValue = value;
    }

    @Ordered(order = 6)
    @MemberName("getTotalReplacementCost")
    @Deprecatable
    public final IfcCostValue getTotalReplacementCost() {
        return totalReplacementCost;
    }

    @Ordered(order = 7)
    @MemberName("setTotalReplacementCost")
    @Deprecatable
    public final void setTotalReplacementCost(IfcCostValue value) {
        totalReplacementCost = value;
    }

    @Ordered(order = 8)
    @MemberName("getOwner")
    @Deprecatable
    public final IfcActorSelect getOwner() {
        return owner;
    }

    @Ordered(order = 9)
    @MemberName("setOwner")
    @Deprecatable
    public final void setOwner(IfcActorSelect value) {
        owner = value;
    }

    @Ordered(order = 10)
    @MemberName("getUser")
    @Deprecatable
    public final IfcActorSelect getUser() {
        return user;
    }

    @Ordered(order = 11)
    @MemberName("setUser")
    @Deprecatable
    public final void setUser(IfcActorSelect value) {
        user = value;
    }

    @Ordered(order = 12)
    @MemberName("getResponsiblePerson")
    @Deprecatable
    public final IfcPerson getResponsiblePerson() {
        return responsiblePerson;
    }

    @Ordered(order = 13)
    @MemberName("setResponsiblePerson")
    @Deprecatable
    public final void setResponsiblePerson(IfcPerson value) {
        responsiblePerson = value;
    }

    @Ordered(order = 14)
    @MemberName("getIncorporationDate")
    @Deprecatable
    public final IfcDate getIncorporationDate() {
        return incorporationDate;
    }

    @Ordered(order = 15)
    @MemberName("setIncorporationDate")
    @Deprecatable
    public final void setIncorporationDate(IfcDate value) {
        incorporationDate = value;
    }

    /**
     * This last pair is numbered 16 and 17. A property added after it would take 18 and 19 to keep
     * the sequence unbroken.
     */
    @Ordered(order = 16)
    @MemberName("getDepreciatedValue")
    @Deprecatable
    public final IfcCostValue getDepreciatedValue() {
        return depreciatedValue;
    }

    @Ordered(order = 17)
    @MemberName("setDepreciatedValue")
    @Deprecatable
    public final void setDepreciatedValue(IfcCostValue value) {
        depreciatedValue = value;
    }
}
