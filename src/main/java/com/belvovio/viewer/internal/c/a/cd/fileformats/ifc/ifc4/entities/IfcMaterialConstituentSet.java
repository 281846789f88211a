/*
 * Groups constituents under a name and description and keeps the constituent collection as a plain
 * reference. Constituents find their set by searching the model for a set whose collection
 * contains them, so this collection is the only place where membership is recorded.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcMaterialConstituentSet extends IfcMaterialDefinition {

    private IfcLabel name;
    private IfcText description;
    /**
     * May stay null. IfcMaterialConstituent.getToMaterialConstituentSet tests for that before
     * calling contains.
     */
    private IfcCollection<IfcMaterialConstituent> materialConstituents;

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

    /**
     * Erasure removes IfcMaterialConstituent from the generic type at run time, and the annotation
     * repeats it.
     */
    @Ordered(order = 4)
    @Deprecatable
    @TypeMapped(type = IfcMaterialConstituent.class)
    @MemberName("getMaterialConstituents")
    public final IfcCollection<IfcMaterialConstituent> getMaterialConstituents() {
        return this.materialConstituents;
    }

    @Ordered(order = 5)
    @Deprecatable
    @TypeMapped(type = IfcMaterialConstituent.class)
    @MemberName("setMaterialConstituents")
    public final void setMaterialConstituents(IfcCollection<IfcMaterialConstituent> materialConstituents) {
        // Replacing the collection changes, from the next lookup on, which set each constituent
        // reports as its own.
        this.materialConstituents = materialConstituents;
    }
}
