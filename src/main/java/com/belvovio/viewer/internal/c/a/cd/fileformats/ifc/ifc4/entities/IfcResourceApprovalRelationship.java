/*
 * Relationship that links one approval to a collection of resource-level objects, and inherits
 * name and description from IfcResourceLevelRelationship. Both fields are plain references, set
 * and returned as they are.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcResourceApprovalRelationship extends IfcResourceLevelRelationship
{
    /**
     * The setter keeps the caller's collection object itself, not a copy, so changes the caller
     * makes to it later show through the getter.
     */
    private IfcCollection<IfcResourceObjectSelect> relatedResourceObjects;
    private IfcApproval relatingApproval;

    /**
     * TypeMapped records IfcResourceObjectSelect as the element type, which the generic parameter
     * does not keep at runtime because of erasure.
     */
    @Ordered(order =  0 )
    @Deprecatable
    @TypeMapped(type = IfcResourceObjectSelect.class)
    @MemberName(value = "getRelatedResourceObjects")
    public final IfcCollection<IfcResourceObjectSelect> getRelatedResourceObjects()
    {
        return relatedResourceObjects;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @TypeMapped(type = IfcResourceObjectSelect.class)
    @MemberName(value = "setRelatedResourceObjects")
    public final void setRelatedResourceObjects(IfcCollection<IfcResourceObjectSelect> value)
    {
        this.relatedResourceObjects = value;
    }

    @Ordered(order =  2 )
    @Deprecatable
    @MemberName(value = "getRelatingApproval")
    public final IfcApproval getRelatingApproval()
    {
        return relatingApproval;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "setRelatingApproval")
    public final void setRelatingApproval(IfcApproval value)
    {
        this.relatingApproval = value;
    }

}
