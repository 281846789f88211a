/*
 * Describes one part of a composite material: its name, description, category, the material it
 * uses and its fraction, each a plain field. The only derived value is the set that contains this
 * constituent. It is found on each call by asking the model for the first
 * IfcMaterialConstituentSet whose constituent collection holds it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNormalisedRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialConstituent extends IfcMaterialDefinition {

    private IfcLabel name;
    private IfcText description;
    /**
     * Points to the material this constituent uses. IfcMaterial has no lookup leading back to
     * constituents.
     */
    private IfcMaterial material;
    private IfcNormalisedRatioMeasure fraction;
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
    @MemberName("getMaterial")
    public final IfcMaterial getMaterial() {
        return this.material;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setMaterial")
    public final void setMaterial(IfcMaterial material) {
        // Assigned as given, and null is accepted.
        this.material = material;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getFraction")
    public final IfcNormalisedRatioMeasure getFraction() {
        return this.fraction;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setFraction")
    public final void setFraction(IfcNormalisedRatioMeasure fraction) {
        this.fraction = fraction;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getCategory")
    public final IfcLabel getCategory() {
        return this.category;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setCategory")
    public final void setCategory(IfcLabel category) {
        this.category = category;
    }

    @Ordered(order = 10)
    @MemberName("getToMaterialConstituentSet")
    public final IfcMaterialConstituentSet getToMaterialConstituentSet() {
        // Uses findFirst, so if the same constituent appears in several sets only one is returned,
        // chosen by the order in which findFirst visits them.
        return getModel().findFirst(IfcMaterialConstituentSet.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcMaterialConstituentSet value) {
                // The null test comes first and && short-circuits, so a set whose constituent
                // collection was never set is skipped rather than reaching contains. For example,
                // set S1 with no collection is passed over, and S2 holding this constituent
                // matches.
                return (!DelegateUtils.areSame(value.getMaterialConstituents(), null)) && (value.getMaterialConstituents().contains(IfcMaterialConstituent.this));
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcMaterialConstituentSet) o);
            }
        });
    }
}
