/*
 * Adds to a group a query for the assignment relationships that point at it, computed on demand
 * from the model rather than stored in a field. isGroupedBy asks the owning model for every
 * IfcRelAssignsToGroup and keeps those whose relating group equals this group, so the result
 * reflects the model at the time of the call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcGroup extends IfcObject {
    //region Invertibles

    /**
     * Assignment relationships that have this group as their relating group.
     */
    @Ordered(order = 0)
    @MemberName(value = "isGroupedBy")
    final public IfcCollection<IfcRelAssignsToGroup> isGroupedBy() {
        // Each call runs a fresh findAll and nothing is cached, so callers that loop over it
        // should keep the result. A relationship whose relating group is null makes
        // getRelatingGroup().equals throw NullPointerException.
        return this.getModel().findAll(IfcRelAssignsToGroup.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matches(IfcRelAssignsToGroup r) {
                return r.getRelatingGroup().equals(IfcGroup.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object o) {
                // This is the untyped entry point that the predicate exposes; the cast means it
                // relies on findAll passing in only instances of the requested class.
                return matches((IfcRelAssignsToGroup) o);
            }
        });
    }

    //endregion

}
