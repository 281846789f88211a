/*
 * Relationship that links one constraint to a collection of resource-level objects, with name and
 * description inherited from IfcResourceLevelRelationship. Unlike the approval relationship, its
 * Ordered values put the relating side (0, 1) before the related collection (2, 3).
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcResourceObjectSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcResourceConstraintRelationship extends IfcResourceLevelRelationship
{
    /**
     * Starts as null, since nothing in this class initialises it.
     */
    private IfcConstraint relatingConstraint;
    /**
     * Holds the collection reference passed to the setter, not a copy; TypeMapped on its accessors
     * names the element type that erasure drops from the generic signature at runtime.
     */
    private IfcCollection<IfcResourceObjectSelect> relatedResourceObjects;

    @Ordered(order =  0 )
    @Deprecatable
    @MemberName(value = "getRelatingConstraint")
    public final IfcConstraint getRelatingConstraint()
    {
        return relatingConstraint;
    }

    @Ordered(order =  1 )
    @Deprecatable
    @MemberName(value = "setRelatingConstraint")
    public final void setRelatingConstraint(IfcConstraint value)
    {
        this.relatingConstraint = value;
    }

    @Ordered(order =  2 )
    @Deprecatable
    @TypeMapped(type = IfcResourceObjectSelect.class)
    @MemberName(value = "getRelatedResourceObjects")
    public final IfcCollection<IfcResourceObjectSelect> getRelatedResourceObjects()
    {
        return relatedResourceObjects;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @TypeMapped(type = IfcResourceObjectSelect.class)
    @MemberName(value = "setRelatedResourceObjects")
    public final void setRelatedResourceObjects(IfcCollection<IfcResourceObjectSelect> value)
    {
        this.relatedResourceObjects = value;
    }

}
