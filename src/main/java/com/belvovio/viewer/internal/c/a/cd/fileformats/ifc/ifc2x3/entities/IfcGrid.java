/*
 * Holds the three axis lists of a grid, one per direction, and finds the spatial-structure
 * relations that contain the grid. The lists are stored references behind paired accessors;
 * IfcGridAxis reads them the other way round to find the grids that hold a given axis. Containment
 * is not stored but recomputed from the whole model on every call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcGrid extends IfcProduct {
    /**
     * Each list keeps the exact collection handed to its setter, so later changes the caller makes
     * through that collection show here too; all three are null until set.
     */
    private IfcCollection<IfcGridAxis> uAxes;
    private IfcCollection<IfcGridAxis> vAxes;
    private IfcCollection<IfcGridAxis> wAxes;

    /**
     * <p>
     * A list of grid lines, representing axes of the grid along the first direction.
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcGridAxis.class)
    @MemberName("getUAxes")
    public final IfcCollection<IfcGridAxis> getUAxes() {
        return uAxes;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcGridAxis.class)
    @MemberName("setUAxes")
    public final void setUAxes(IfcCollection<IfcGridAxis> value) {
        uAxes = value;
    }

    /**
     * <p>
     * A list of grid lines, representing axes of the grid along the second direction.
     */
    @Ordered(order = 2)
    @Deprecatable
    @TypeMapped(type = IfcGridAxis.class)
    @MemberName("getVAxes")
    public final IfcCollection<IfcGridAxis> getVAxes() {
        return vAxes;
    }

    @Ordered(order = 3)
    @Deprecatable
    @TypeMapped(type = IfcGridAxis.class)
    @MemberName("setVAxes")
    public final void setVAxes(IfcCollection<IfcGridAxis> value) {
        vAxes = value;
    }

    /**
     * <p>
     * A list of grid lines, representing axes of the grid along the third direction.
     */
    @Ordered(order = 4)
    @Deprecatable
    @TypeMapped(type = IfcGridAxis.class)
    @MemberName("getWAxes")
    public final IfcCollection<IfcGridAxis> getWAxes() {
        return wAxes;
    }

    @Ordered(order = 5)
    @Deprecatable
    @TypeMapped(type = IfcGridAxis.class)
    @MemberName("setWAxes")
    public final void setWAxes(IfcCollection<IfcGridAxis> value) {
        wAxes = value;
    }

    /**
     * Reference to spatial structure element.
     */
    @Ordered(order = 6)
    @MemberName("getContainedInStructure")
    public final IfcCollection<IfcRelContainedInSpatialStructure> getContainedInStructure() {
        // Walks every IfcRelContainedInSpatialStructure in the model and keeps those whose related
        // elements include this grid, so the cost of each call grows with the number of such
        // relations.
        return getModel().findAll(IfcRelContainedInSpatialStructure.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean isRelatedToGrid(IfcRelContainedInSpatialStructure entity) {
                return entity.getRelatedElements().contains(IfcGrid.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                // The untyped invoke casts each candidate to IfcRelContainedInSpatialStructure
                // before testing it; a null related-elements collection would make contains throw
                // NullPointerException.
                return isRelatedToGrid((IfcRelContainedInSpatialStructure) o);
            }
        });
    }
}
