/*
 * Names a set of layers and holds them in one collection, which is the only record of membership.
 * Each IfcMaterialLayer finds its set by searching the model for a set whose collection contains
 * it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialLayerSet extends IfcMaterialDefinition {

    /**
     * Must not stay null once layers are looked up, because IfcMaterialLayer.getToMaterialLayerSet
     * calls contains on it without a check.
     */
    private IfcCollection<IfcMaterialLayer> materialLayers;
    private IfcLabel layerSetName;
    private IfcText description;

    /**
     * The annotation repeats the element type that erasure removes from the generic collection at
     * run time.
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcMaterialLayer.class)
    @MemberName("getMaterialLayers")
    public final IfcCollection<IfcMaterialLayer> getMaterialLayers() {
        return this.materialLayers;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcMaterialLayer.class)
    @MemberName("setMaterialLayers")
    public final void setMaterialLayers(IfcCollection<IfcMaterialLayer> materialLayers) {
        // The caller's collection is kept, not copied, so a layer added to it later also reports
        // this set.
        this.materialLayers = materialLayers;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getLayerSetName")
    public final IfcLabel getLayerSetName() {
        return this.layerSetName;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setLayerSetName")
    public final void setLayerSetName(IfcLabel layerSetName) {
        this.layerSetName = layerSetName;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setDescription")
    public final void setDescription(IfcText description) {
        this.description = description;
    }
}
