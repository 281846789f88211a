/*
 * Predicate used by IfcApproval.hasExternalReferences; it holds the approval in this$0 and accepts
 * a relationship when the select result over its related resource objects contains that approval.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Matches external reference relationships whose related resource objects include the approval.
 */
class IfcApproval$1 extends IfcPredicate {

    final IfcApproval this$0;

    IfcApproval$1(IfcApproval approval) {
        this.this$0 = approval;
    }

    @MemberName(value = "invoke")
    public boolean matches(IfcExternalReferenceRelationship object) {
        return object.getRelatedResourceObjects().select(Object.class, new ApprovalResourceObjectSelector(this)).contains(this.this$0);
    }

    @MemberName(value = "invoke")
    @Override
    public boolean invoke(Object object) {
        // Casts before delegating, so any argument that is not a relationship raises
        // ClassCastException.
        return matches((IfcExternalReferenceRelationship) object);
    }
}
