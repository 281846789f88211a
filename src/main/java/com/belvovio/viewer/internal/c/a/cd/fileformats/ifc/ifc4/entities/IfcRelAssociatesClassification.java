package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcClassificationSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssociatesClassification  ENTITY
 */
public class IfcRelAssociatesClassification extends IfcRelAssociates {
    /**
     * The physically related classification information. The classification
     * information can be related with referencing and non-referencing
     * relationships for description (IfcPropertySetDefinition), to a
     * representation specific description map (IfcTypeProduct) or directly to
     * an element and its family or instances (IfcElement).
     */
    private IfcClassificationSelect relatingClassification;

    /**
     * RelatingClassification
     * IfcClassificationSelect
     *
     * @return the relatingClassification
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingClassification")
    public final IfcClassificationSelect getRelatingClassification() {
        // Null until set. The referencing and non-referencing cases in the field comment both
        // arrive through this one slot.
        return relatingClassification;
    }

    /**
     * @param value the relatingClassification to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingClassification")
    public final void setRelatingClassification(IfcClassificationSelect value) {
        // The classification is stored by reference with no null check, and replacing it leaves
        // relatedObjects unchanged.
        relatingClassification = value;
    }
}
