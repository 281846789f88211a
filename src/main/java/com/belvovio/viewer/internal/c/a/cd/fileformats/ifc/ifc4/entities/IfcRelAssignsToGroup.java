package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToGroup  ENTITY
 */
public class IfcRelAssignsToGroup extends IfcRelAssigns {
    /**
     * Group that provides the relationship that holds the assignment of
     * objects to one group assignment instance.
     */
    private IfcGroup relatingGroup;

    /**
     * RelatingGroup
     * IfcGroup
     *
     * @return the relatingGroup
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingGroup")
    public final IfcGroup getRelatingGroup() {
        // Null until set. IfcRelAssignsToGroupByFactor inherits this pair unchanged, since the
        // methods are final.
        return relatingGroup;
    }

    /**
     * @param value the relatingGroup to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingGroup")
    public final void setRelatingGroup(IfcGroup value) {
        // The group is stored as given, and this call does nothing to the group itself.
        relatingGroup = value;
    }
}
