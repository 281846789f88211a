/*
 * Abstract object type that asks the owning container for the resource assignment relations whose
 * relating resource is this instance.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcResource extends IfcObject {
    @Ordered(order = 0)
    @MemberName(value = "getResourceOf")
    public final IfcCollection<IfcRelAssignsToResource> getResourceOf() {

        // The container is searched on every call. equals is called on each relation's relating
        // resource, so that value must not be null for any relation found. invoke casts each
        // argument to IfcRelAssignsToResource without a check.
        return getContainer().findAll(IfcRelAssignsToResource.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matchesRelating(IfcRelAssignsToResource v) {
                return v.getRelatingResource().equals(IfcResource.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object arg1) {
                return matchesRelating((IfcRelAssignsToResource) arg1);
            }
        });
    }
}
