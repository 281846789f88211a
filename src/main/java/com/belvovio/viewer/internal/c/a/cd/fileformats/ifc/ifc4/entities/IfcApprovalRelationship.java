/*
 * Links one relating approval to a collection of related approvals, stored as a field pair with
 * getters and setters; IfcApproval.getRelates and IfcApproval.isRelatedWith search these two
 * fields from the approval side.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcApprovalRelationship defines the applied association between an IfcApproval and one or more IfcApproval objects.
 */
public class IfcApprovalRelationship extends IfcResourceLevelRelationship {
    /**
     * The single approval on the relating side; IfcApproval.getRelates matches against it using
     * equals.
     */
    private IfcApproval relatingApproval;
    /**
     * Related approvals, held as the caller's own collection reference; IfcApproval.isRelatedWith
     * calls contains on it, so an approval added to this collection later is found by the next
     * search.
     */
    private IfcCollection<IfcApproval> relatedApprovals;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getRelatingApproval")
    public final IfcApproval getRelatingApproval() {
        return this.relatingApproval;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setRelatingApproval")
    public final void setRelatingApproval(IfcApproval value) {
        this.relatingApproval = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(value = IfcApproval.class)
    @MemberName(value = "getRelatedApprovals")
    public final IfcCollection<IfcApproval> getRelatedApprovals() {
        return this.relatedApprovals;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(value = IfcApproval.class)
    @MemberName(value = "setRelatedApprovals")
    public final void setRelatedApprovals(IfcCollection<IfcApproval> value) {
        this.relatedApprovals = value;
    }
}
