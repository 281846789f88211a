/*
 * Pairs one material with a collection of classifications, kept as plain references that the
 * accessors read and write with no checks or derived lookups.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcClassificationSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Extends IfcEntity directly rather than IfcMaterialDefinition, so it has none of the model
 * searches that material definitions inherit.
 */
public class IfcMaterialClassificationRelationship extends IfcEntity {

    private IfcCollection<IfcClassificationSelect> materialClassifications;
    private IfcMaterial classifiedMaterial;

    /**
     * The annotation repeats the element type IfcClassificationSelect, which type erasure strips
     * from the collection's generic type at run time.
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcClassificationSelect.class)
    @MemberName("getMaterialClassifications")
    public final IfcCollection<IfcClassificationSelect> getMaterialClassifications() {
        return this.materialClassifications;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcClassificationSelect.class)
    @MemberName("setMaterialClassifications")
    public final void setMaterialClassifications(IfcCollection<IfcClassificationSelect> materialClassifications) {
        // Keeps the caller's collection itself, so later changes to it are seen through the
        // getter.
        this.materialClassifications = materialClassifications;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getClassifiedMaterial")
    public final IfcMaterial getClassifiedMaterial() {
        return this.classifiedMaterial;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setClassifiedMaterial")
    public final void setClassifiedMaterial(IfcMaterial classifiedMaterial) {
        this.classifiedMaterial = classifiedMaterial;
    }
}
