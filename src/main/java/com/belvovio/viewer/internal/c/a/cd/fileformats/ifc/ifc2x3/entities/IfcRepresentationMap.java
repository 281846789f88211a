package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcAxis2Placement;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcNamedListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.PlacedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Stores a mapping origin and a mapped representation, and derives the mapped items that use this
 * map from the container.
 */
public class IfcRepresentationMap extends IfcEntity implements PlacedEntity {

    private IfcAxis2Placement mappingOrigin;
    private IfcRepresentation mappedRepresentation;

    /**
     * The coordinate space in which the mapped representation, referenced by the attribute MappedRepresentation, is referenced.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getMappingOrigin")
    public final IfcAxis2Placement getMappingOrigin() {
        return this.mappingOrigin;
    }

    /**
     * The coordinate space in which the mapped representation, referenced by the attribute MappedRepresentation, is referenced.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setMappingOrigin")
    public final void setMappingOrigin(IfcAxis2Placement value) {
        // Stored without a null check. asMappingOriginSelect passes whatever is set here straight
        // through.
        this.mappingOrigin = value;
    }

    /**
     * Reference to a geometric representation. Dependent shape representation can be reused to represent objects in terms of other objects.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getMappedRepresentation")
    public final IfcRepresentation getMappedRepresentation() {
        return this.mappedRepresentation;
    }

    /**
     * Reference to a geometric representation. Dependent shape representation can be reused to represent objects in terms of other objects.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setMappedRepresentation")
    public final void setMappedRepresentation(IfcRepresentation value) {
        this.mappedRepresentation = value;
    }

    /**
     * Collects every IfcMappedItem whose mapping source equals this map. The collection is
     * recomputed on each call, so it reflects the container's current contents.
     */
    @Ordered(order = 4)
    @MemberName(value = "getMapUsage")
    public final IfcCollection<IfcMappedItem> getMapUsage() {

        return getContainer().findAll(IfcMappedItem.class, new IfcPredicate() {
            @MemberName(value = "invoke")
            public boolean matchesSource(IfcMappedItem v) {
                return v.getMappingSource().equals(IfcRepresentationMap.this);
            }

            @Override
            @MemberName(value = "invoke")
            public boolean invoke(Object arg1) {
                return matchesSource((IfcMappedItem) arg1);
            }
        });
    }

    /**
     * Returns the same object as getMappingOrigin, typed as IIfcSelect. It is null when no origin
     * has been set.
     */
    @Ordered(order = 5)
    @MemberName(value = "getMappingOriginFromInterface_internalized")
    public final IIfcSelect asMappingOriginSelect() {
        return this.getMappingOrigin();
    }

    /**
     * Despite the interface name getPlacement, this returns the mapped representation, not the
     * mapping origin. The member name records that mapping.
     */
    @Override
    @Ordered(order = 6)
    @MemberName(value = "getMappedRepresentationFromInterface_internalized")
    public final IfcNamedListEntity getPlacement() {
        return this.getMappedRepresentation();
    }

}
