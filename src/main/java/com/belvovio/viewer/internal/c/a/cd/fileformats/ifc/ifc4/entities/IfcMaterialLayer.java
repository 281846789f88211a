/*
 * Describes one layer of a layered material: its material, thickness, ventilation flag, name,
 * description, category and priority. Each is a plain field whose getter and setter do no checks.
 * The set holding the layer is not stored here. getToMaterialLayerSet finds it on each call by
 * asking the model for the first IfcMaterialLayerSet whose layer collection contains this layer,
 * so membership is controlled only through IfcMaterialLayerSet's collection.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcInteger;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLogical;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcNonNegativeLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialLayer extends IfcMaterialDefinition {

    /**
     * Held by reference. IfcMaterial has no lookup leading back to layers.
     */
    private IfcMaterial material;
    private IfcNonNegativeLengthMeasure layerThickness;
    private IfcLogical ventilated;
    private IfcLabel name;
    private IfcText description;
    private IfcLabel category;
    private IfcInteger priority;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getMaterial")
    public final IfcMaterial getMaterial() {
        return this.material;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setMaterial")
    public final void setMaterial(IfcMaterial material) {
        this.material = material;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getLayerThickness")
    public final IfcNonNegativeLengthMeasure getLayerThickness() {
        return this.layerThickness;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setLayerThickness")
    public final void setLayerThickness(IfcNonNegativeLengthMeasure layerThickness) {
        this.layerThickness = layerThickness;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("isVentilated")
    public final IfcLogical isVentilated() {
        return this.ventilated;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setVentilated")
    public final void setVentilated(IfcLogical ventilated) {
        this.ventilated = ventilated;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getName")
    public final IfcLabel getName() {
        return this.name;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setName")
    public final void setName(IfcLabel name) {
        this.name = name;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setDescription")
    public final void setDescription(IfcText description) {
        this.description = description;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName("getCategory")
    public final IfcLabel getCategory() {
        return this.category;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName("setCategory")
    public final void setCategory(IfcLabel category) {
        this.category = category;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName("getPriority")
    public final IfcInteger getPriority() {
        return this.priority;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName("setPriority")
    public final void setPriority(IfcInteger priority) {
        this.priority = priority;
    }

    @Ordered(order = 14)
    @MemberName("getToMaterialLayerSet")
    public final IfcMaterialLayerSet getToMaterialLayerSet() {
        // With findFirst, a layer listed by two sets reports only one of them, chosen by visiting
        // order. For sets S1 [L1, L2] and S2 [L2], L1 gets S1 and L2 gets whichever of S1 and S2
        // comes first.
        return getModel().findFirst(IfcMaterialLayerSet.class, new IfcPredicate() {

            @MemberName("invoke")
            public boolean matches(IfcMaterialLayerSet value) {
                // No null test is made here, so every layer set in the model must have its layer
                // collection set before this runs.
                return value.getMaterialLayers().contains(IfcMaterialLayer.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return matches((IfcMaterialLayerSet) o);
            }
        });
    }
}
