package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcObjectTypeEnum;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * IfcRelAssigns ABS ENTITY
 */
public abstract class IfcRelAssigns extends IfcRelationship {
    /**
     * List of objects that are related to another object/product
     * in the group assignment relationship.
     */
    private IfcCollection<IfcObjectDefinition> relatedObjects;
    /**
     * Identifies the semantic type of the related objects to provide the
     * possibility to control the semantics for related objects of an abstract
     * supertype (e.g. product, process, resource, or control) within the using
     * subtype of IfcRelAssigns.
     */
    private IfcObjectTypeEnum relatedObjectsType;

    /**
     * RelatedObjects
     * IfcCollection<IfcObjectDefinition>
     *
     * @return the relatedObjects
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcObjectDefinition.class)
    @MemberName("getRelatedObjects")
    public final IfcCollection<IfcObjectDefinition> getRelatedObjects() {
        // Subclasses such as IfcRelAssignsToActor also number their accessors from 0, so the same
        // order value appears at several levels of the hierarchy.
        return relatedObjects;
    }

    /**
     * @param value the relatedObjects to set
     */
    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcObjectDefinition.class)
    @MemberName("setRelatedObjects")
    public final void setRelatedObjects(IfcCollection<IfcObjectDefinition> value) {
        // This pair is final and cannot be overridden, so every assignment subtype shares one
        // relatedObjects slot. The collection is kept by reference, and null is accepted.
        relatedObjects = value;
    }

    /**
     * RelatedObjectsType : IfcObjectTypeEnum
     *
     * @return the relatedObjectsType
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getRelatedObjectsType")
    public final IfcObjectTypeEnum getRelatedObjectsType() {
        return relatedObjectsType;
    }

    /**
     * @param value the relatedObjectsType to set
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setRelatedObjectsType")
    public final void setRelatedObjectsType(IfcObjectTypeEnum value) {
        // The type is stored apart from relatedObjects, and nothing here checks that the listed
        // objects match it.
        relatedObjectsType = value;
    }

}
