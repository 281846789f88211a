/*
 * Holds a material's name, description and category as plain fields, and works out its links to
 * other entities on demand by searching the owning model. Each of the three relation methods
 * passes a target class and an anonymous predicate to the model's findAll, and each predicate's
 * invoke casts its argument and defers to matches. No result is stored, so every call reflects the
 * model's current entities. The results depend on equals of the referenced materials.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Also inherits getAssociatedTo, hasExternalReferences and hasProperties, which search the model
 * the same way for any material definition.
 */
public class IfcMaterial extends IfcMaterialDefinition {

    private IfcLabel name;
    private IfcText description;
    private IfcLabel category;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getName")
    public final IfcLabel getName() {
        return this.name;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setName")
    public final void setName(IfcLabel name) {
        this.name = name;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setDescription")
    public final void setDescription(IfcText description) {
        this.description = description;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getCategory")
    public final IfcLabel getCategory() {
        return this.category;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setCategory")
    public final void setCategory(IfcLabel category) {
        this.category = category;
    }

    @Ordered(order = 6)
    @MemberName("hasRepresentation")
    public final IfcCollection<IfcMaterialDefinitionRepresentation> hasRepresentation() {
        // A representation matches only when its represented material equals this material. Each
        // representation in the model is expected to have one, because equals is called on it with
        // no null test.
        return getModel().findAll(IfcMaterialDefinitionRepresentation.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcMaterialDefinitionRepresentation value) {
                return value.getRepresentedMaterial().equals(IfcMaterial.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcMaterialDefinitionRepresentation) o);
            }
        });
    }

    @Ordered(order = 7)
    @MemberName("isRelatedWith")
    public final IfcCollection<IfcMaterialRelationship> isRelatedWith() {
        // Selects relationships that list this material among their related materials. For a
        // relationship with relating A and related [B, C], B.isRelatedWith() includes it, while
        // A's result leaves it out unless A is also listed.
        return getModel().findAll(IfcMaterialRelationship.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcMaterialRelationship value) {
                return value.getRelatedMaterials().contains(IfcMaterial.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcMaterialRelationship) o);
            }
        });
    }

    @Ordered(order = 8)
    @MemberName("getRelatesTo")
    public final IfcCollection<IfcMaterialRelationship> getRelatesTo() {
        // This is the opposite direction from isRelatedWith: it matches relationships whose single
        // relating material equals this one. In the example above, only A.getRelatesTo() returns
        // that relationship.
        return getModel().findAll(IfcMaterialRelationship.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcMaterialRelationship value) {
                return value.getRelatingMaterial().equals(IfcMaterial.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcMaterialRelationship) o);
            }
        });
    }
}
