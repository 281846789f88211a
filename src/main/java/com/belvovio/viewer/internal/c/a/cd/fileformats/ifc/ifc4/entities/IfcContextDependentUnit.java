package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.libs.core.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.libs.core.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A named unit whose interpretation depends on the context in which it is used.
 *
 */
public class IfcContextDependentUnit extends IfcNamedUnit

{
    private IfcLabel name;


    /**
     * The word or group of words by which the unit is known.
     *
     */
    @Ordered(order = 0)
    @Deprecatable()
    @MemberName(value = "getName")
    public final IfcLabel getName()
    {
        return this.name;
    }

    /**
     * The word or group of words by which the unit is known.
     *
     */
    @Ordered(order = 1)
    @Deprecatable()
    @MemberName(value = "setName")
    public final void setName(IfcLabel name)
    {
        // Stores the label as given, including null, without any check.
        this.name = name;
    }

    /**
     * Reference to owned external document(s).
     *
     */
    @Ordered(order = 2)
    @MemberName(value = "hasExternalReference")
    public final IfcCollection<IfcExternalReferenceRelationship> hasExternalReference()
    {
        // Recomputed from the model on each call. Nothing is cached, so newly added relationships
        // appear on the next call.
        return getModel().findAll(IfcExternalReferenceRelationship.class, new IfcPredicate() {
            /**
             * Whether this unit is among the related resource objects of the relationship.
             *
             */
        @MemberName(value = "invoke")
        public boolean hasResourceUnit(IfcExternalReferenceRelationship item) {
        // Inside the anonymous predicate, this is the predicate instance, whereas
        // IfcContextDependentUnit.this is the unit being searched for. Each relationship must have
        // its related resource objects set, since select is called on them directly.
        return item.getRelatedResourceObjects().select(Object.class, new ObjectFilter(this)).contains(IfcContextDependentUnit.this);
        }
            // invoke receives Object and casts it. Any item that is not an
            // IfcExternalReferenceRelationship would throw ClassCastException here.
            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object item)
            { return hasResourceUnit(((IfcExternalReferenceRelationship)(item))); }
            });
    }



}
