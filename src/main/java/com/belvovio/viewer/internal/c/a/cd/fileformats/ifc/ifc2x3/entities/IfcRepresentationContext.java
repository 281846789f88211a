/*
 * Holds a representation context with two label attributes and works out, on each call, which
 * representations refer to it. The stored labels are read and written through plain accessors with
 * no checks, so null is accepted and returned as is. The list of representations is not stored: it
 * is rebuilt by asking the owning container for all representations and keeping those whose
 * context equals this instance.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRepresentationContext extends IfcEntity {
    private IfcLabel contextIdentifier;
    private IfcLabel contextType;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getContextIdentifier")
    public final IfcLabel getContextIdentifier() {
        return this.contextIdentifier;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setContextIdentifier")
    public final void setContextIdentifier(IfcLabel value) {
        this.contextIdentifier = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getContextType")
    public final IfcLabel getContextType() {
        return this.contextType;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setContextType")
    public final void setContextType(IfcLabel value) {
        this.contextType = value;
    }

    @Ordered(order = 4)
    @MemberName(value = "getRepresentationsInContext")
    public final IfcCollection<IfcRepresentation> getRepresentationsInContext() {
        // Each call scans the container anew, so the result shows the entities present at call
        // time. The anonymous predicate's invoke casts its argument without a check and hands it
        // to matchesContext, so every argument it gets must be an IfcRepresentation.
        return getContainer().findAll(IfcRepresentation.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matchesContext(IfcRepresentation v) {
                return v.getContextOfItems().equals(IfcRepresentationContext.this);
            }


            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object arg1) {
                return matchesContext((IfcRepresentation) arg1);
            }
        });
    }
}
