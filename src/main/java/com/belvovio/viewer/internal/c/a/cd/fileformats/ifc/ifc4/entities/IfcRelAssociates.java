package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDefinitionSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssociates ABS ENTITY
 */
public abstract class IfcRelAssociates extends IfcRelationship {
    /**
     * The set of objects associated with the resource. The related objects
     * could be dictionary information.
     */
    private IfcCollection<IfcDefinitionSelect> relatedObjects;

    /**
     * RelatedObjects
     * IfcCollection<IfcDefinitionSelect>
     *
     * @return the relatedObjects
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcDefinitionSelect.class)
    @MemberName("getRelatedObjects")
    public final IfcCollection<IfcDefinitionSelect> getRelatedObjects() {
        // @TypeMapped records the element type, since an IfcCollection instance carries none at
        // runtime. The stored collection itself is returned.
        return relatedObjects;
    }

    /**
     * @param value the relatedObjects to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcDefinitionSelect.class)
    @MemberName("setRelatedObjects")
    public final void setRelatedObjects(IfcCollection<IfcDefinitionSelect> value) {
        // This pair is final, so every association subtype shares this one slot. The collection is
        // kept by reference, and null is accepted.
        relatedObjects = value;
    }
}
