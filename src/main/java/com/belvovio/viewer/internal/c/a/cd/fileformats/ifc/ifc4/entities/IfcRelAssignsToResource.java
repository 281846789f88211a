package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssignsToResource  ENTITY
 */
public class IfcRelAssignsToResource extends IfcRelAssigns {
    /**
     * The resource onto which the relationship is placed. In the relationship,
     * this resource provides the resource representation of the related
     * objects list.
     */
    private IfcResourceSelect relatingResource;

    /**
     * RelatingResource
     * IfcResourceSelect
     *
     * @return the relatingResource
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingResource")
    public final IfcResourceSelect getRelatingResource() {
        // Null until setRelatingResource is called. It is typed as a select rather than a single
        // entity class.
        return relatingResource;
    }

    /**
     * @param value the relatingResource to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingResource")
    public final void setRelatingResource(IfcResourceSelect value) {
        // The resource is stored by reference with no null check, and replacing it leaves the
        // inherited relatedObjects unchanged.
        relatingResource = value;
    }
}
