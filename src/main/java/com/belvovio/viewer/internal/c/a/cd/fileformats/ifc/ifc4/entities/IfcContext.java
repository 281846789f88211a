package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.libs.core.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.libs.core.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * Defines an abstract generalization of specific context definitions. It provides the means to establish a working context or to allow specialization to further work contexts.
 *
 */
public abstract class IfcContext extends IfcObjectDefinition

{
    private IfcLabel objectType;
    private IfcLabel longName;
    private IfcLabel phase;
    /**
     * Null until set, with no empty default, so code reading it must allow for null.
     */
    private IfcCollection<IfcRepresentationContext> representationContexts;
    private IfcUnitAssignment unitsInContext;



    /**
     * Provides an optional name for the context type given by an enumeration.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getObjectType")
    public final IfcLabel getObjectType()
    {
        return this.objectType;
    }

    /**
     * Provides an optional name for the context type given by an enumeration.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setObjectType")
    public final void setObjectType(IfcLabel objectType)
    {
        this.objectType = objectType;
    }

    /**
     * The long name by which the object is known to the AEC industry.
     *
     */
    @Ordered(order = 2)
    @Deprecatable()
    @MemberName(value = "getLongName")
    public final IfcLabel getLongName()
    {
        return this.longName;
    }

    /**
     * The long name by which the object is known to the AEC industry.
     *
     */
    @Ordered(order = 3)
    @Deprecatable()
    @MemberName(value = "setLongName")
    public final void setLongName(IfcLabel longName)
    {
        this.longName = longName;
    }

    /**
     * Provides an optional name or date being a subdivision of the project lifecycle.
     *
     */
    @Ordered(order = 4)
    @Deprecatable()
    @MemberName(value = "getPhase")
    public final IfcLabel getPhase()
    {
        return this.phase;
    }

    /**
     * Provides an optional name or date being a subdivision of the project lifecycle.
     *
     */
    @Ordered(order = 5)
    @Deprecatable()
    @MemberName(value = "setPhase")
    public final void setPhase(IfcLabel phase)
    {
        this.phase = phase;
    }

    /**
     * Set of declared representation contexts for the geometric and topologic representation items, which are used by (in the domain of) this context.
     *
     */
    @Ordered(order = 6)
    @Deprecatable()
    @TypeMapped(type = IfcRepresentationContext.class)
    @MemberName(value = "getRepresentationContexts")
    public final IfcCollection<IfcRepresentationContext> getRepresentationContexts()
    {
        // Returns the same collection instance that was stored, so edits made through it affect
        // this context.
        return this.representationContexts;
    }

    /**
     * Set of declared representation contexts for the geometric and topologic representation items, which are used by (in the domain of) this context.
     *
     */
    @Ordered(order = 7)
    @Deprecatable()
    @TypeMapped(type = IfcRepresentationContext.class)
    @MemberName(value = "setRepresentationContexts")
    public final void setRepresentationContexts(IfcCollection<IfcRepresentationContext> representationContexts)
    {
        // The collection is kept by reference. @TypeMapped must match its element class because
        // generics are erased.
        this.representationContexts = representationContexts;
    }

    /**
     * Set of declared units, which apply to the measures used for this context. It will represent the units themselves and the complete set of declared units applied for the identification of units and their corresponding prefixes for the attribute values.
     *
     */
    @Ordered(order = 8)
    @Deprecatable()
    @MemberName(value = "getUnitsInContext")
    public final IfcUnitAssignment getUnitsInContext()
    {
        return this.unitsInContext;
    }

    /**
     * Set of declared units, which apply to the measures used for this context. It will represent the units themselves and the complete set of declared units applied for the identification of units and their corresponding prefixes for the attribute values.
     *
     */
    @Ordered(order = 9)
    @Deprecatable()
    @MemberName(value = "setUnitsInContext")
    public final void setUnitsInContext(IfcUnitAssignment unitsInContext)
    {
        this.unitsInContext = unitsInContext;
    }

    /**
     * Set of property and other definitions, which are used to define properties for this context.
     *
     */
    @Ordered(order = 10)
    @MemberName(value = "isDefinedBy")
    public final IfcCollection<IfcRelDefinesByProperties> isDefinedBy()
    {
        // Not stored. Each call queries the whole model again, so the result reflects the
        // relationships present at that moment, and repeated calls repeat the search.
        return getModel().findAll(IfcRelDefinesByProperties.class, new IfcPredicate() {
            /**
             * Whether this context is among the related objects of the relationship.
             *
             */
        @MemberName(value = "invoke")
        public boolean appliesTo(IfcRelDefinesByProperties item) {
        // Every IfcRelDefinesByProperties in the model must have its related-objects collection
        // set, because contains is called on it directly. Membership follows that collection's
        // contains.
        return item.getRelatedObjects().contains(IfcContext.this);
        }
            // The predicate contract passes Object, so the item is cast before delegating. An item
            // of another class would raise ClassCastException.
            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object item)
            { return appliesTo(((IfcRelDefinesByProperties)(item))); }
            });
    }

    /**
     * Set of instances of the relationship IfcRelDeclares which relates to definitions being actually declared by the context the relationship is pointing to.
     *
     */
    @Ordered(order = 11)
    @MemberName(value = "getDeclares")
    public final IfcCollection<IfcRelDeclares> getDeclares()
    {
        // Derived in the same way as isDefinedBy: the result is recomputed from the model on every
        // call and never cached.
        return getModel().findAll(IfcRelDeclares.class, new IfcPredicate() {
            /**
             * Whether this context is the relating context of the relationship.
             *
             */
        @MemberName(value = "invoke")
        public boolean isRelatingContext(IfcRelDeclares item) {
        // equals is invoked on the relationship's relating context, so each IfcRelDeclares
        // examined must have that context set. The comparison follows that object's equals, not
        // identity.
        return item.getRelatingContext().equals(IfcContext.this);
        }
            // The cast is needed because invoke receives Object. Non-IfcRelDeclares items would
            // fail the cast.
            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object item)
            { return isRelatingContext(((IfcRelDeclares)(item))); }
            });
    }

}
