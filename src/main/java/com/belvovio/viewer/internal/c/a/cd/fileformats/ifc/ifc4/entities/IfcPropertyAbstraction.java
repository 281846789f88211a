/*
 * Finds the external reference relationships in the owning model whose related resource objects
 * include this abstraction. The result is computed on demand by a select over getModel() with a
 * predicate built anew on each call, and the class keeps no field of its own for it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Property abstraction is a common supertype for property definitions such as IfcProperty.
 *
 */
public abstract class IfcPropertyAbstraction extends IfcEntity {
    /**
     * External reference relationships of the model that relate this object.
     *
     * @return The HasExternalReferences.
     */
    @Ordered(order = 0)
    @MemberName(value = "hasExternalReferences")
    public final IfcCollection<IfcExternalReferenceRelationship> hasExternalReferences() {
        return getModel().select(
                IfcExternalReferenceRelationship.class,
                new IfcPredicate() {
                    @MemberName(value = "invoke")
                    public boolean relatesAbstraction(IfcExternalReferenceRelationship relationship) {
                        // Inside the predicate, this is the anonymous predicate rather than the
                        // entity. The selector therefore receives the predicate, while contains
                        // tests the outer instance through IfcPropertyAbstraction.this.
                        return relationship.getRelatedResourceObjects()
                                .select(Object.class, new ExternalReferenceSelector(this))
                                .contains(IfcPropertyAbstraction.this);
                    }

                    @Override
                    @MemberName(value = "invoke")
                    public boolean invoke(Object er) {
                        // The cast expects select to pass only IfcExternalReferenceRelationship
                        // objects; any other type would throw ClassCastException.
                        return relatesAbstraction((IfcExternalReferenceRelationship) er);
                    }
                });
    }
}
