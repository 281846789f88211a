package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAggregates  ENTITY
 */
public class IfcRelAggregates extends IfcRelDecomposes {
    /**
     * The object that serves (in this relationship) as the whole aggregate.
     */
    private IfcObjectDefinition relatingObject;
    /**
     * The objects that serve (in this relationship) as the parts that make up
     * the whole aggregate.
     */
    private IfcCollection<IfcObjectDefinition> relatedObjects;

    /**
     * RelatingObject
     * IfcObjectDefinition
     *
     * @return the relatingObject
     */

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRelatingObject")
    public final IfcObjectDefinition getRelatingObject() {
        // Returns null until setRelatingObject is called. Order numbers start again at 0 in this
        // class, so they rank accessors only within the declaring class.
        return relatingObject;
    }

    /**
     * @param value the relatingObject to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRelatingObject")
    public final void setRelatingObject(IfcObjectDefinition value) {
        relatingObject = value;
    }

    /**
     * RelatedObjects
     * IfcCollection <IfcObjectDefinition>
     *
     * @return the relatedObjects
     */
    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcObjectDefinition.class)
    @MemberName("getRelatedObjects")
    public final IfcCollection<IfcObjectDefinition> getRelatedObjects() {
        // The stored collection itself is returned. @TypeMapped supplies the element type that
        // erasure hides at runtime.
        return relatedObjects;
    }

    /**
     * @param value the relatedObjects to set
     */
    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcObjectDefinition.class)
    @MemberName("setRelatedObjects")
    public final void setRelatedObjects(IfcCollection<IfcObjectDefinition> value) {
        // The collection is kept by reference and is not checked for null, duplicates or for
        // containing relatingObject.
        relatedObjects = value;
    }
}
