/*
 * Finds, by searching the model on each call, the group assignment relation whose relating group
 * equals this group; the class stores no fields of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcGroup extends IfcObject {

    /**
     * The group assignment relation whose relating group is this group.
     */
    @Ordered(order = 0)
    @MemberName("isGroupedBy")
    public final IfcRelAssignsToGroup isGroupedBy() {
        return getModel().find(IfcRelAssignsToGroup.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isGroupingThis(IfcRelAssignsToGroup entity) {
                // A relation whose relating group is null throws NullPointerException here,
                // because equals is called on that value and not on this group.
                return entity.getRelatingGroup().equals(IfcGroup.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return isGroupingThis((IfcRelAssignsToGroup) o);
            }
        });
    }
}
