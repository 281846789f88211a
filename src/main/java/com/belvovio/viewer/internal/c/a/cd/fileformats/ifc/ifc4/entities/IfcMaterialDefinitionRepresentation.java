/*
 * Links a representation to one material through a plain field. IfcMaterial.hasRepresentation
 * finds representations by comparing this field, so changing it moves the representation into
 * another material's results.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialDefinitionRepresentation extends IfcProductRepresentation {

    /**
     * Must be set before IfcMaterial.hasRepresentation runs, since that method calls equals on it.
     */
    private IfcMaterial representedMaterial;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getRepresentedMaterial")
    public final IfcMaterial getRepresentedMaterial() {
        return this.representedMaterial;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setRepresentedMaterial")
    public final void setRepresentedMaterial(IfcMaterial representedMaterial) {
        this.representedMaterial = representedMaterial;
    }
}
