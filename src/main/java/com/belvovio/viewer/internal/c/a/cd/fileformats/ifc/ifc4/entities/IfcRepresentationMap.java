/*
 * Models a representation map: a mapping origin placement paired with the representation it
 * places, held in two fields that only the setters change. Three accessors expose those fields
 * under interface-facing signatures, one of them for PlacedEntity. The two inverse lookups keep no
 * state of their own. Each call asks the owning model for entities of one class and filters them
 * with an anonymous predicate that compares a back-reference against the enclosing map.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcAxis2Placement;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcNamedListEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.PlacedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcRepresentationMap extends IfcEntity implements PlacedEntity
{
    private IfcAxis2Placement mappingOrigin;
    private IfcRepresentation mappedRepresentation;

    /**
     * Returns the mapping origin widened to IIfcSelect, so callers working through the select
     * interface get the same object that getMappingOrigin returns.
     */
    @Ordered(order =  0 )
    @MemberName(value = "getMappingOriginFromInterface_internalized")
    public final IIfcSelect getMappingOriginFromInterface_internalized()
    {
        return this.getMappingOrigin();
    }

    /**
     * Satisfies PlacedEntity by returning the mapped representation, not the mapping origin, as
     * its MemberName value states; an unset field comes back as null.
     */
    @Override
    @Ordered(order =  1 )
    @MemberName(value = "getMappedRepresentationFromInterface_internalized")
    public final IfcNamedListEntity getPlacement()
    {
        return this.getMappedRepresentation();
    }

    @Ordered(order =  2 )
    @Deprecatable
    @MemberName(value = "getMappingOrigin")
    public final IfcAxis2Placement getMappingOrigin()
    {
        return mappingOrigin;
    }

    @Ordered(order =  3 )
    @Deprecatable
    @MemberName(value = "setMappingOrigin")
    public final void setMappingOrigin(IfcAxis2Placement value)
    {
        this.mappingOrigin = value;
    }

    @Ordered(order =  4 )
    @Deprecatable
    @MemberName(value = "getMappedRepresentation")
    public final IfcRepresentation getMappedRepresentation()
    {
        return mappedRepresentation;
    }

    @Ordered(order =  5 )
    @Deprecatable
    @MemberName(value = "setMappedRepresentation")
    public final void setMappedRepresentation(IfcRepresentation value)
    {
        this.mappedRepresentation = value;
    }

    // Shape aspects whose product definition shape refers to this map.
    @Ordered(order =  6 )
    @MemberName(value = "hasShapeAspects")
    public final IfcCollection<IfcShapeAspect> hasShapeAspects()
    {

        // Nothing is cached here; each call runs a fresh findEntities query, and invoke casts
        // every candidate to IfcShapeAspect, relying on the class argument to limit what reaches
        // it.
        return this.getModel().<IfcShapeAspect>findEntities(IfcShapeAspect.class, new IfcPredicate() {@Override
            @MemberName(value = "invoke")
            public boolean invoke(Object o) {
                return matchesShapeAspect( (IfcShapeAspect) o);
            }

            @MemberName(value = "invoke")
		    public boolean matchesShapeAspect(IfcShapeAspect item)
		    {

		        // The && short-circuits, so getValue is reached only after the first test passes;
		        // IfcRepresentationMap.this is needed because a bare this would be the anonymous
		        // predicate, not the map.
		        return !DelegateUtils.areSame(item.getPartOfProductDefinitionShape(), null) && item.getPartOfProductDefinitionShape().getValue().equals(IfcRepresentationMap.this);
		    }

        });

    }

    // Mapped items that use this map as their mapping source.
    @Ordered(order =  7 )
    @MemberName(value = "getMapUsage")
    public final IfcCollection<IfcMappedItem> getMapUsage()
    {

        return this.getModel().<IfcMappedItem>findEntities(IfcMappedItem.class, new IfcPredicate() {@Override
            @MemberName(value = "invoke")
            public boolean invoke(Object o) {
                return matchesMappedItem( (IfcMappedItem) o);
            }

            @MemberName(value = "invoke")
		    public boolean matchesMappedItem(IfcMappedItem item)
		    {

		        // Compares the mapping source directly, with no getValue unwrap, against the
		        // enclosing map instance rather than against the predicate.
		        return item.getMappingSource().equals(IfcRepresentationMap.this);
		    }

        });

    }

}
