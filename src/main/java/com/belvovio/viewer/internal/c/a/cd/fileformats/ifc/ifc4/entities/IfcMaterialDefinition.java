/*
 * Base for material definitions that supplies three reverse lookups, each run on demand against
 * the owning model. Each method passes a target class and an anonymous predicate to findAll. The
 * predicate's invoke casts the candidate and calls matches, which compares one of the candidate's
 * references with this definition. The methods are final, so subclasses inherit them unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcMaterialDefinition extends IfcEntity {

    @Ordered(order = 0)
    @MemberName("getAssociatedTo")
    public final IfcCollection<IfcRelAssociatesMaterial> getAssociatedTo() {
        return getModel().findAll(IfcRelAssociatesMaterial.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcRelAssociatesMaterial value) {
                // The relating material is a wrapper that getValue unwraps before the comparison.
                // Every such relationship is expected to have both the wrapper and its value set,
                // since both are dereferenced.
                return value.getRelatingMaterial().getValue().equals(IfcMaterialDefinition.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcRelAssociatesMaterial) o);
            }
        });
    }

    @Ordered(order = 1)
    @MemberName("hasExternalReferences")
    public final IfcCollection<IfcExternalReferenceRelationship> hasExternalReferences() {
        return getModel().findAll(IfcExternalReferenceRelationship.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcExternalReferenceRelationship value) {
                // Here this refers to the anonymous predicate, so that object is what
                // ResourceObjectSelectPredicate receives. The definition itself is compared only
                // by the contains call after select.
                return value.getRelatedResourceObjects().select(Object.class, new ResourceObjectSelectPredicate(this)).contains(IfcMaterialDefinition.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcExternalReferenceRelationship) o);
            }
        });
    }

    @Ordered(order = 2)
    @MemberName("hasProperties")
    public final IfcCollection<IfcMaterialProperties> hasProperties() {
        return getModel().findAll(IfcMaterialProperties.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcMaterialProperties value) {
                // Matches properties whose material equals this definition. Each properties entity
                // must have its material set, because equals is called on it.
                return value.getMaterial().equals(IfcMaterialDefinition.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcMaterialProperties) o);
            }
        });
    }
}
