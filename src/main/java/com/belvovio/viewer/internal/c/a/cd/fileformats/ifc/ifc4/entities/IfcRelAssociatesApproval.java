package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssociatesApproval  ENTITY
 */
public class IfcRelAssociatesApproval extends IfcRelAssociates {
    /**
     * The physically related approval. The approval can be related to
     * description (IfcPropertySetDefinition), to a representation specific
     * description map (IfcTypeProduct) or directly to an element and its
     * representation (IfcElement).
     */
    private IfcApproval relatingApproval;

    /**
     * RelatingApproval
     * IfcApproval
     *
     * @return the relatingApproval
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingApproval")
    public final IfcApproval getRelatingApproval() {
        // Null until setRelatingApproval is called. It is returned by reference.
        return relatingApproval;
    }

    /**
     * @param value the relatingApproval to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingApproval")
    public final void setRelatingApproval(IfcApproval value) {
        // The approval is stored as given, and it is not updated to point back at this
        // relationship.
        relatingApproval = value;
    }
}
